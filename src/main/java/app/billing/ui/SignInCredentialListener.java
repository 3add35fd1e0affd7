/*
 * Finishes a credential sign-in started from AuthenticateDialog. On success it takes the current
 * user from the shared AuthState auth instance. On failure it logs the exception and shows a short
 * snackbar.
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

/**
 * Always ends in handleSignInResult, with a null user when isSuccessful() is false.
 */
public final class SignInCredentialListener implements OnCompleteListener<AuthResult> {
    private final AuthenticateDialog dialog;

    public SignInCredentialListener(AuthenticateDialog dialog) {
        this.dialog =dialog;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        FirebaseUser user = null;
        if (task.isSuccessful()) {
            Log.d("AuthenticateDialog", "signInWithCredential:success");
            user = AuthState.getInstance().auth.getCurrentUser();

        } else {
            Log.w("AuthenticateDialog", "signInWithCredential:failure", task.getException());
            Snackbar.make(dialog.getView(), "Authentication failed !", BaseTransientBottomBar.LENGTH_SHORT).show();
        }
        // A single call after the branch gives the dialog exactly one callback for each completed
        // task.
        dialog.handleSignInResult(user);
    }
}
