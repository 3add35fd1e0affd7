package app.billing;

import android.util.Log;

/**
 * Shared failure handler for the key download. It only logs, so the connection is never started.
 */
public final class KeyFailureListener implements k.f.b.a.j.f {
    public static final KeyFailureListener INSTANCE;

    @Override
    public final void d(Exception e) {
        int status = BillingHandler.ProductLoader.SUCCESS;
        Log.d("BillingHandler", "onFailure: Unable to key");
    }

    static {
        INSTANCE = new KeyFailureListener();
    }
}
