/*
 * The billing client is built with this adapter. It forwards each purchase update, both the result
 * and the purchase list, unchanged to the owning BillingHandler.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class ListenerHolder implements PurchasesUpdatedListener {
    public final BillingHandler owner;

    public ListenerHolder(BillingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        owner.onPurchasesUpdated(billingResult, purchases);
    }
}
