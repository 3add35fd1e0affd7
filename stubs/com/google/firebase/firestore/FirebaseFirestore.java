// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): an in-memory document store for the
// process; snapshot listeners get the current snapshot when added and after each set, on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Documents live only in this process's memory, unlike Firestore, which syncs with a server;
 * listener errors are always null here.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, Map<String, Object>> documents = new HashMap<>();
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    void notifyListeners(String path) {
        List<EventListener<DocumentSnapshot>> registered = listeners.get(path);
        if (registered != null) {
            for (EventListener<DocumentSnapshot> listener : new ArrayList<>(registered)) {
                post(path, listener);
            }
        }
    }

    void post(String path, EventListener<DocumentSnapshot> listener) {
        mainHandler.post(() -> {
            Map<String, Object> data = documents.get(path);
            listener.onEvent(new DocumentSnapshot(data == null ? null : new HashMap<>(data)), null);
        });
    }
}
