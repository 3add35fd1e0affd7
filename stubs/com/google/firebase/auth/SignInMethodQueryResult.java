// Stand-in for Firebase Auth's SignInMethodQueryResult (com.google.firebase:firebase-auth, not served).
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
