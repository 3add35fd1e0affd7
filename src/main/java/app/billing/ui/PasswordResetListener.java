package app.billing.ui;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

/**
 * Only shows a snackbar; failure is not logged and no dialog state changes.
 */
public final class PasswordResetListener implements k.f.b.a.j.e {
    private final AuthenticateDialog dialog;
    public PasswordResetListener(AuthenticateDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        if (task.p()) {
            Snackbar.j(dialog.J, "Password reset email sent !", Snackbar.LENGTH_LONG).k();
            Log.d("AuthenticateDialog", "Email sent.");
        } else {
            Snackbar.j(dialog.J, "Could not sent the email !", Snackbar.LENGTH_LONG).k();
        }
    }
}
