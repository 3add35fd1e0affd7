package app.billing;

import android.util.Log;

import java.util.concurrent.Executor;

import k.f.b.a.j.e0;

/**
 * First stage. It receives the config JSON, then downloads the key from the second storage
 * reference before any products are built.
 */
public final class ConfigSuccessListener implements k.f.b.a.j.g_2 {
    public final BillingHandler.ProductLoader listener;
    public final k.f.d.a0.h_2 database;

    @Override
    public final void a(Object o) {
        BillingHandler.ProductLoader loader = this.listener;
        k.f.d.a0.h_2 storage = this.database;
        byte[] bytes = (byte[]) o;
        String json = new String(bytes);
        Log.d("BillingHandler", "doInBackground: JSON loaded");
        // download at most 1 MiB
        k.f.b.a.j.i_2 task = storage.m(1048576L);
        ProductsSuccessListener successListener = new ProductsSuccessListener(loader, json);
        // The task is cast to its implementation type to attach the listeners.
        e0 taskImpl = (e0) task;
        Executor executor = k.f.b.a.j.k_2.a;
        // The success and failure listeners share one executor.
        taskImpl.h(executor, successListener);
        taskImpl.f(executor, KeyFailureListener.INSTANCE);
    }

    public ConfigSuccessListener(BillingHandler.ProductLoader listener, k.f.d.a0.h_2 database) {
        this.listener = listener;
        this.database = database;
    }
}
