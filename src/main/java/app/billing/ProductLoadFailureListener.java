/*
 * Shared failure listener for product loading. It logs the exception's text at debug level and
 * takes no other action, such as retrying or notifying the loader.
 */
package app.billing;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class ProductLoadFailureListener implements OnFailureListener {
    public static final ProductLoadFailureListener INSTANCE;

    @Override
    public final void onFailure(Exception e) {
        int status = BillingHandler.ProductLoader.SUCCESS;
        Log.d("BillingHandler", "onFailure: Unable to load products : " + e);
    }

    static {
        INSTANCE = new ProductLoadFailureListener();
    }
}
