// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore): set(Map) replaces the
// document's fields in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<Void> set(Object data) {
        // Only a Map works here; a plain object, which Firestore maps to fields, throws
        // ClassCastException.
        firestore.documents.put(path, new HashMap<>((Map<String, Object>) data));
        firestore.notifyListeners(path);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        firestore.listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        firestore.post(path, listener);
        return () -> firestore.listeners.get(path).remove(listener);
    }
}
