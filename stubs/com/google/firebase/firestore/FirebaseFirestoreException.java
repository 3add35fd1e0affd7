// Stand-in for Cloud Firestore's FirebaseFirestoreException (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
