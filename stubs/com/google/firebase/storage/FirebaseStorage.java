// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): serves the files of the class-path folder
// firebase-storage/ (stubs/firebase-storage/ in this repo).
package com.google.firebase.storage;

public class FirebaseStorage {
    static final String ROOT = "firebase-storage";
    private static FirebaseStorage instance;

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
