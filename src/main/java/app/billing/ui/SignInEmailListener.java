/*
 * Finishes an email and password sign-in started from AuthenticateDialog. Success reads the
 * current user from AuthState. Failure shows the exception's message, clicks the dialog's back
 * button and leaves the user null. handleSignInResult runs last in both cases.
 */
package app.billing.ui;

import android.util.Log;

import app.analytics.AuthState;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public final class SignInEmailListener implements OnCompleteListener<AuthResult> {
    private final AuthenticateDialog dialog;

    public SignInEmailListener(AuthenticateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        FirebaseUser user = null;
        if (task.isSuccessful()) {
            // Sign in success, update UI with the signed-in user's information
            Log.d("AuthenticateDialog", "signInWithEmail:success");
            user = AuthState.getInstance().auth.getCurrentUser();
        } else {
            // If sign in fails, display a message to the user.
            Log.w("AuthenticateDialog", "signInWithEmail:failure", task.getException());
            Snackbar.make(dialog.getView(), task.getException().getMessage(), BaseTransientBottomBar.LENGTH_LONG).show();
            // The back click happens before handleSignInResult(null), whereas CreateUserListener
            // reports null first and clicks back afterwards.
            dialog.backButton.performClick();
        }
        dialog.handleSignInResult(user);
    }
}
