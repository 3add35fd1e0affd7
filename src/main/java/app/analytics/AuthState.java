/*
 * Holds the app-wide Firebase auth and Google sign-in client in a lazily created shared instance.
 * isSignedIn is true only when auth is set and has a current user.
 */
package app.analytics;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;

public class AuthState {
    public static AuthState instance;

    public FirebaseAuth auth;
    public GoogleSignInClient signInClient;

    public boolean isSignedIn() {
        FirebaseAuth current = auth;
        return current != null && current.getCurrentUser() != null;
    }

    public static AuthState getInstance() {
        if (instance == null) {
            instance = new AuthState();
        }

        return instance;
    }
}
