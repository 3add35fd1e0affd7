package app.billing.ui;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import k.f.d.p.a0;

/**
 * Chooses the next dialog step from the sign-in methods returned for the entered email.
 */
public final class AccountCheckListener implements k.f.b.a.j.e {
    final AuthenticateDialog dialog;
    final View emailField, newAccountView, passwordView, loginView;

    public AccountCheckListener(AuthenticateDialog dialog, View emailField, View newAccountView, View passwordView, View loginView) {
        this.dialog = dialog;
        this.emailField = emailField;
        this.newAccountView = newAccountView;
        this.passwordView = passwordView;
        this.loginView = loginView;
    }

    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        // When p() is false or l() is null, only the error snackbar shows and currentStep stays as
        // it was.
        if (task.p() && task.l() != null)  {
            a0 signInMethods = (a0) task.l();
            AuthenticateDialog.AuthStep newStep;
            List<String> validMethods = signInMethods.a();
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
                // This branch returns before the step assignment, so currentStep is left unchanged
                // while the google button click is replayed.
                Snackbar.j(dialog.J, "Already signed in with Google. ", BaseTransientBottomBar.LENGTH_SHORT).k();
                dialog.onClick(dialog.binding.googleSignInButton);
                return;
            }
            dialog.currentStep = newStep;
        } else {
            Snackbar.j(dialog.J, "Sign in error", BaseTransientBottomBar.LENGTH_SHORT).k();
        }
    }
}
