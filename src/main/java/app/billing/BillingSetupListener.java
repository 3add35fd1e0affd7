/*
 * Reacts to the billing client finishing setup by requesting store details for every one-time
 * product in the loaded list. It shares one PurchaseQueryResult with the SkuDetailsListener it
 * creates. This lets the details callback count answered SKU IDs against the full product list.
 */
package app.billing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

public class BillingSetupListener implements BillingClientStateListener {
    public final BillingHandler owner;
    public final ArrayList products;

    @Override
    public void onBillingSetupFinished(BillingResult bindResult) {
        // Response code 0 is the billing library's OK. Any other result starts no query and leaves
        // the products without store details.
        if (bindResult.getResponseCode() == 0) {
            BillingHandler owner = this.owner;
            ArrayList products = this.products;
            ArrayList skuIds = new ArrayList<>();
            for (BillingHandler.ProductInfo product : (ArrayList<BillingHandler.ProductInfo>) products) {
                if (product.type == ProductType.ONE_TIME) {
                    skuIds.add(product.sku);
                }
            }

            ArrayList purchases = new ArrayList<>();
            PurchaseQueryResult result = new PurchaseQueryResult(purchases, products);
            // No query is issued when the list has no one-time products, so SkuDetailsListener
            // never runs and orders are not revalidated from here.
            if (skuIds.size() > 0) {
                ArrayList skuList = new ArrayList<>(skuIds);
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuList).build();
                BillingClient billingClient = owner.billingClient;
                SkuDetailsListener listener = new SkuDetailsListener(owner, products, result, params);
                billingClient.querySkuDetailsAsync(params, listener);
            }
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    public BillingSetupListener(BillingHandler owner, ArrayList products) {
        this.owner = owner;
        this.products = products;
    }
}
