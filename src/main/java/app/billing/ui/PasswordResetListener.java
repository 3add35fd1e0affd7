/*
 * Reports the outcome of a password reset email request as a long snackbar on the
 * AuthenticateDialog's view; success also writes a debug log line.
 */
package app.billing.ui;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

public final class PasswordResetListener implements OnCompleteListener<Void> {
    private final AuthenticateDialog dialog;
    public PasswordResetListener(AuthenticateDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Snackbar.make(dialog.getView(), "Password reset email sent !", Snackbar.LENGTH_LONG).show();
            Log.d("AuthenticateDialog", "Email sent.");
        } else {
            // The failure's exception is neither shown nor logged; only the fixed text appears.
            Snackbar.make(dialog.getView(), "Could not sent the email !", Snackbar.LENGTH_LONG).show();
        }
    }
}
