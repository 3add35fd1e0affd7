/*
 * Handles the result of a query for the sign-in methods registered to the entered email, and moves
 * AuthenticateDialog to its next step. An empty method list reveals the new-account and password
 * views and sets CREATE_USER. A first method of "password" reveals the password and login views
 * and sets LOG_IN. Any other first method hands over to the dialog's own sign-in button handler.
 * In the two email steps the email field is disabled, which locks the address the query was made
 * for.
 */
package app.billing.ui;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.SignInMethodQueryResult;

public final class AccountCheckListener implements OnCompleteListener<SignInMethodQueryResult> {
    /**
     * The dialog whose backButton, continueButton, binding and currentStep this listener drives.
     */
    final AuthenticateDialog dialog;
    /**
     * The views this listener shows or disables for the next step.
     */
    final View emailField, newAccountView, passwordView, loginView;

    public AccountCheckListener(AuthenticateDialog dialog, View emailField, View newAccountView, View passwordView, View loginView) {
        this.dialog = dialog;
        this.emailField = emailField;
        this.newAccountView = newAccountView;
        this.passwordView = passwordView;
        this.loginView = loginView;
    }

    @Override
    public final void onComplete(Task<SignInMethodQueryResult> task) {
        // On a failed task or a null result, only the error snackbar shows and currentStep stays as
        // it was.
        if (task.isSuccessful() && task.getResult() != null)  {
            SignInMethodQueryResult signInMethods = task.getResult();
            AuthenticateDialog.AuthStep newStep;
            List<String> validMethods = signInMethods.getSignInMethods();
            // A size of zero means no account exists for this email, so the user goes to account
            // creation.
            if (validMethods.size() == 0) { // No accounts
                emailField.setEnabled(false);
                newAccountView.setVisibility(View.VISIBLE);
                passwordView.setVisibility(View.VISIBLE);
                dialog.backButton.setVisibility(View.VISIBLE);
                dialog.continueButton.setText("Create new account");
                newStep = AuthenticateDialog.AuthStep.CREATE_USER;
            } else if(validMethods.get(0).equals("password")){ //Existing email password account.
                emailField.setEnabled(false);
                passwordView.setVisibility(View.VISIBLE);
                dialog.backButton.setVisibility(View.VISIBLE);
                dialog.continueButton.setText("Log in");
                loginView.setVisibility(View.VISIBLE);
                newStep = AuthenticateDialog.AuthStep.LOG_IN;
            } else { //Account uses another sign-in provider
                // The dialog's onClick is called with its sign-in button as if that button were
                // pressed, and the early return leaves currentStep unchanged.
                Snackbar.make(dialog.getView(), "Already signed in with Google. ", BaseTransientBottomBar.LENGTH_SHORT).show();
                dialog.onClick(dialog.binding.buttonSignIn);
                return;
            }
            // This runs after the views are updated, and only the two email branches reach it.
            dialog.currentStep = newStep;
        } else {
            Snackbar.make(dialog.getView(), "Sign in error", BaseTransientBottomBar.LENGTH_SHORT).show();
        }
    }
}
