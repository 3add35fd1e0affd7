package app.billing.ui;

import android.util.Log;

import app.analytics.AuthState;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * On failure, shows the error message and steps back before reporting a null user.
 */
public final class SignInEmailListener implements k.f.b.a.j.e {
    private final AuthenticateDialog dialog;

    public SignInEmailListener(AuthenticateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        k.f.d.p.p_2 user = null;
        if (task.p()) {
            // Sign in success, update UI with the signed-in user's information
            Log.d("AuthenticateDialog", "signInWithEmail:success");
            user = AuthState.getInstance().auth.f;
        } else {
            // If sign in fails, display a message to the user.
            Log.w("AuthenticateDialog", "signInWithEmail:failure", task.k());
            Snackbar.j(dialog.J, task.k().getMessage(), BaseTransientBottomBar.LENGTH_LONG).k();
            // The back click runs before handleSignInResult(null), in that order.
            dialog.backButton.performClick();
        }
        dialog.handleSignInResult(user);
    }
}
