/*
 * Handles the first storage download, the product configuration, then starts a second download
 * from the stored reference. The config bytes become a JSON string held by
 * ProductsSuccessListener, which receives the second file's bytes as the key. If the second
 * download fails, KeyFailureListener only logs it.
 */
package app.billing;

import android.util.Log;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.StorageReference;

public final class ConfigSuccessListener implements OnSuccessListener<Object> {
    public final BillingHandler.ProductLoader listener;
    public final StorageReference database;

    @Override
    public final void onSuccess(Object o) {
        BillingHandler.ProductLoader loader = this.listener;
        StorageReference storage = this.database;
        byte[] bytes = (byte[]) o;
        // Decodes with the platform default charset.
        String json = new String(bytes);
        Log.d("BillingHandler", "doInBackground: JSON loaded");
        // download at most 1 MiB
        Task<byte[]> task = storage.getBytes(1048576L);
        ProductsSuccessListener successListener = new ProductsSuccessListener(loader, json);
        Task<byte[]> taskImpl = task;
        // Both listeners run on the main thread, so the billing client is built and connected
        // there.
        Executor executor = TaskExecutors.MAIN_THREAD;
        taskImpl.addOnSuccessListener(executor, successListener);
        taskImpl.addOnFailureListener(executor, KeyFailureListener.INSTANCE);
    }

    public ConfigSuccessListener(BillingHandler.ProductLoader listener, StorageReference database) {
        this.listener = listener;
        this.database = database;
    }
}
