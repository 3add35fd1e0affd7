package app.billing;

import android.util.Log;

/**
 * Shared, stateless failure handler for the product load. It only logs the exception.
 */
public final class ProductLoadFailureListener implements k.f.b.a.j.f {
    public static final ProductLoadFailureListener INSTANCE;

    @Override
    public final void d(Exception e) {
        int status = BillingHandler.ProductLoader.SUCCESS;
        Log.d("BillingHandler", "onFailure: Unable to load products : " + e);
    }

    static {
        INSTANCE = new ProductLoadFailureListener();
    }
}
