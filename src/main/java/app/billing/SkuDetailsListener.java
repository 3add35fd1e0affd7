/*
 * Receives the store's answer to a one-time product query and attaches each returned SkuDetails to
 * the loaded product with the same SKU. It then publishes the updated list through the owner's
 * products holder. Whether the query succeeded or not, it adds the requested SKU IDs to the shared
 * PurchaseQueryResult. Once the counts match, it asks PremiumManager to revalidate orders.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import premium.manager.PremiumManager;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingHandler owner;
    public final ArrayList skuList;
    public final BillingHandler.Listener callback;
    /**
     * Holds the query parameters, whose SKU list is what gets counted when the response arrives.
     */
    public final SkuDetailsParams billingClient;

    public final void onSkuDetailsResponse(BillingResult bindResult, List productDetailsList) {
        BillingHandler owner = this.owner;
        ArrayList skuList = this.skuList;
        BillingHandler.Listener callback = this.callback;
        SkuDetailsParams params = this.billingClient;
        if (bindResult.getResponseCode() == 0 && productDetailsList != null) {
            for (SkuDetails details : (List<SkuDetails>) productDetailsList) {
                for (BillingHandler.ProductInfo product : (ArrayList<BillingHandler.ProductInfo>) skuList) {
                    // product.sku is dereferenced, so every product in the list needs a SKU,
                    // including products that were not queried.
                    if (product.sku.equals(details.getSku())) {
                        product.skuDetails = details;
                    }
                }

                Log.d("BillingHandler", "queryPurchases: Queried : " + details.getSku() + " " + details.getPrice());
            }

            owner.products.setValue(skuList);
        }

        // Counts the requested IDs, not the returned details, so a failed or partial response
        // still advances the count.
        List queried = params.getSkusList();
        PurchaseQueryResult result = (PurchaseQueryResult) callback;
        List purchases = result.purchases;
        ArrayList pending = result.pending;
        purchases.addAll(queried);
        // The second figure is the number of products minus the answered IDs. For example, 3
        // products with 2 IDs answered on the first response logs "Loaded 2, 1 more".
        Log.d("BillingHandler", "queryPurchases: Loaded " + queried.size() + ", " + (pending.size() - purchases.size()) + " more");
        // all products answered, so the orders can be checked again
        if (purchases.size() == pending.size()) {
            try {
                PremiumManager.getInstance().revalidateOrders();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public SkuDetailsListener(BillingHandler owner, ArrayList skuList, BillingHandler.Listener callback, SkuDetailsParams billingClient) {
        this.owner = owner;
        this.skuList = skuList;
        this.callback = callback;
        this.billingClient = billingClient;
    }
}
