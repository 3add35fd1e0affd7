/*
 * Completes account creation: when the profile update on the new user finishes, this passes that
 * user to handleSignInResult.
 */
package app.billing.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

public final class AuthCompleteListener implements OnCompleteListener<Void> {
    private final AuthenticateDialog dialog;
    private final FirebaseUser user;

    public AuthCompleteListener(AuthenticateDialog dialog, FirebaseUser user) {
        this.dialog=dialog;
        this.user=user;
    }
    @Override
    public final void onComplete(Task<Void> task) {
        // The task outcome is not checked, so the dialog continues with the user either way.
        dialog.handleSignInResult(user);
    }
}
