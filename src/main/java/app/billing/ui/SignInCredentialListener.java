package app.billing.ui;

import android.util.Log;

import app.analytics.AuthState;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Always ends in handleSignInResult, with a null user when p() is false.
 */
public final class SignInCredentialListener implements k.f.b.a.j.e {
    private final AuthenticateDialog dialog;

    public SignInCredentialListener(AuthenticateDialog dialog) {
        this.dialog =dialog;
    }

    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        k.f.d.p.p_2 user = null;
        if (task.p()) {
            Log.d("AuthenticateDialog", "signInWithCredential:success");
            user = AuthState.getInstance().auth.f;

        } else {
            Log.w("AuthenticateDialog", "signInWithCredential:failure", task.k());
            Snackbar.j(dialog.J, "Authentication failed !", BaseTransientBottomBar.LENGTH_SHORT).k();
        }
        // Reached on both paths, so the dialog always gets a result.
        dialog.handleSignInResult(user);
    }
}
