package premium.firestore;

import android.util.Log;

import com.google.firebase.firestore.FirebaseFirestore;

import k.f.d.u.f;
import k.f.d.u.g_2;
import k.f.d.u.j_2;

import premium.manager.PackageUpdater;

public final class FirestoreDocumentListener implements g_2 {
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
    public final void a(Object value, j_2 error) {
        f snapshot = (f)value;
        try {
            if(snapshot != null && snapshot.c == null && data != null) {
                firestore.a(collection).a(documentId).b(data);
            }
            if(snapshot != null && snapshot.c != null && snapshot.a() != null) {
                packageUpdater.update(snapshot.a());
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
