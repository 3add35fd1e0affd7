package premium.firestore;

import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import premium.manager.PackageUpdater;

public final class FirestoreDocumentListener implements EventListener<DocumentSnapshot> {
    public final Object data;
    public final FirebaseFirestore firestore;
    public final String collection;
    public final String documentId;
    public final PackageUpdater packageUpdater;
    public final boolean notifyOnError;

    public FirestoreDocumentListener(Object data, FirebaseFirestore firestore, String collection, String documentId, PackageUpdater packageUpdater, boolean notifyOnError) {
        this.data = data;
        this.firestore = firestore;
        this.collection = collection;
        this.documentId = documentId;
        this.packageUpdater = packageUpdater;
        this.notifyOnError = notifyOnError;
    }

    /**
     * Called with each snapshot of the listened document. Writes {@link #data} when the document
     * does not exist yet and passes the document data to {@link #packageUpdater}.
     *
     * @param value The snapshot of the document
     * @param error The error that occurred during listening, if any
     */
    @Override
    public final void onEvent(DocumentSnapshot value, FirebaseFirestoreException error) {
        DocumentSnapshot snapshot = value;
        try {
            if(snapshot != null && !snapshot.exists() && data != null) {
                firestore.collection(collection).document(documentId).set(data);
            }
            if(snapshot != null && snapshot.exists() && snapshot.getData() != null) {
                packageUpdater.update(snapshot.getData());
            }else{
                if(notifyOnError){
                    packageUpdater.update(null);
                }
            }
            Log.d("FirestoreHandler", "addDocumentListener: Snapshot listened : " + snapshot);
        }catch (Exception e){
            e.printStackTrace();
            if(notifyOnError){
                packageUpdater.update(null);
            }
        }
    }
}
