/*
 * Handles the result of creating an email account. On success it sets the email as the new user's
 * display name and then calls handleSignInResult, through AuthCompleteListener, once the update
 * finishes. On failure it shows the error message, calls handleSignInResult with null and clicks
 * the dialog's back button.
 */
package app.billing.ui;

import android.util.Log;

import app.analytics.AuthState;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public final class CreateUserListener implements OnCompleteListener<AuthResult> {
    private final AuthenticateDialog dialog;
    private final String email;

    public CreateUserListener(AuthenticateDialog dialog, String email) {
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Account created; set the email as the user's display name
            Log.d("AuthenticateDialog", "createUserWithEmail:success");
            // The current user is read from the shared AuthState auth instance, which a successful
            // creation signs in.
            FirebaseUser user = AuthState.getInstance().auth.getCurrentUser();
            UserProfileChangeRequest name = new UserProfileChangeRequest.Builder().setDisplayName(email).build();
            // handleSignInResult is deferred until the profile update task completes.
            user.updateProfile(name).addOnCompleteListener(new AuthCompleteListener(dialog, user));
        } else {
            // If sign in fails, display a message to the user.
            Log.w("AuthenticateDialog", "createUserWithEmail:failure", task.getException());
            Snackbar.make(dialog.getView(), "Failed to create account : " + task.getException().getMessage(), BaseTransientBottomBar.LENGTH_SHORT).show();
            // Null reports the failed attempt before the back click is simulated.
            dialog.handleSignInResult(null);
            dialog.backButton.performClick();
        }
    }
}
