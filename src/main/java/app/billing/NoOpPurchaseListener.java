/*
 * Shared consume-response listener that ignores both the result and the token. It is used where a
 * purchase is consumed without acting on the outcome.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public final class NoOpPurchaseListener implements ConsumeResponseListener {
    public static final NoOpPurchaseListener INSTANCE = new NoOpPurchaseListener();

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }
}
