// Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage): a path in the served
// folder; getBytes answers the file's bytes, or fails for a missing file or one larger than maxDownloadSizeBytes.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        InputStream in = StorageReference.class.getClassLoader().getResourceAsStream(FirebaseStorage.ROOT + "/" + path);
        if (in == null) {
            // Failures here are FileNotFoundException or IOException, whereas Firebase Storage
            // fails its tasks with StorageException, such as ERROR_OBJECT_NOT_FOUND.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > maxDownloadSizeBytes) {
                    return Tasks.forException(new IOException("the maximum allowed buffer size was exceeded"));
                }
            }
            return Tasks.forResult(out.toByteArray());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
