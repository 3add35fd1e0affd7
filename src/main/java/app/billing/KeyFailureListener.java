/*
 * Shared listener for a failed key download. It only writes a debug log, so the load stops there,
 * with no retry and no billing connection.
 */
package app.billing;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class KeyFailureListener implements OnFailureListener {
    public static final KeyFailureListener INSTANCE;

    @Override
    public final void onFailure(Exception e) {
        int status = BillingHandler.ProductLoader.SUCCESS;
        Log.d("BillingHandler", "onFailure: Unable to key");
    }

    static {
        INSTANCE = new KeyFailureListener();
    }
}
