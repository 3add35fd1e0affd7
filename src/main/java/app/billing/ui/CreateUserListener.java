package app.billing.ui;

import android.util.Log;

import app.analytics.AuthState;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import k.f.b.a.f.h.eh;
import k.f.b.a.f.h.li;
import k.f.b.a.f.h.tf;
import k.f.d.p.d0;
import k.f.d.p.w0;

/**
 * After account creation, sets the new user's display name to the email, then hands the user to
 * the dialog.
 */
public final class CreateUserListener implements k.f.b.a.j.e {
    private final AuthenticateDialog dialog;
    private final String email;

    public CreateUserListener(AuthenticateDialog dialog, String email) {
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public final void a(k.f.b.a.j.i_2 task) {
        if (task.p()) {
            // Account created; set the email as the user's display name
            Log.d("AuthenticateDialog", "createUserWithEmail:success");
            k.f.d.p.p_2 user = AuthState.getInstance().auth.f;
            // A null email is passed with the third flag set to true.
            d0 name = new d0(email, null, email == null, false);
            FirebaseAuth auth = FirebaseAuth.getInstance(user.d0());
            tf apiClient = auth.e;
            k.f.d.d_2 firebaseApp = auth.a;
            w0 callback = new w0(auth);
            li request = new eh(name);
            request.d(firebaseApp);
            request.e(user);
            request.f(callback);
            request.g(callback);
            // AuthCompleteListener calls handleSignInResult whatever the outcome of this update,
            // so the dialog proceeds even if the name is not set.
            apiClient.b(request).c(new AuthCompleteListener(dialog, user));
        } else {
            // If sign in fails, display a message to the user.
            Log.w("AuthenticateDialog", "createUserWithEmail:failure", task.k());
            Snackbar.j(dialog.J, "Failed to create account : " + task.k().getMessage(), BaseTransientBottomBar.LENGTH_SHORT).k();
            // The dialog is given a null user before the back button click resets the form.
            dialog.handleSignInResult(null);
            dialog.backButton.performClick();
        }
    }
}
