// Stand-in for Firebase Auth's FirebaseAuthException (com.google.firebase:firebase-auth, not served).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String errorCode, String message) {
        super(message);
    }
}
