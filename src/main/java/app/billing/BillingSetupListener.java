package app.billing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import k.c.a.a.a0;
import k.c.a.a.t;
import k.c.a.a.y;

/**
 * Runs after billing setup. On success it queries details for the one-time products.
 */
public class BillingSetupListener implements k.c.a.a.c {
    public final BillingHandler owner;
    public final ArrayList products;

    public void a(k.c.a.a.e bindResult) {
        // Any non-zero setup result ends here, so no details query and no revalidation happen.
        if (bindResult.a == 0) {
            BillingHandler owner = this.owner;
            ArrayList products = this.products;
            ArrayList skuIds = new ArrayList<>();
            for (BillingHandler.ProductInfo product : (ArrayList<BillingHandler.ProductInfo>) products) {
                // Only ONE_TIME products are queried, as "inapp" SKUs.
                if (product.type == ProductType.ONE_TIME) {
                    skuIds.add(product.skuId);
                }
            }

            ArrayList purchases = new ArrayList<>();
            PurchaseQueryResult result = new PurchaseQueryResult(purchases, products);
            // With no one-time products nothing is queried and the details listener is never
            // called.
            if (skuIds.size() > 0) {
                ArrayList skuList = new ArrayList<>(skuIds);
                k.c.a.a.h_2 params = new k.c.a.a.h_2();
                params.a = "inapp";
                params.b = skuList;
                k.c.a.a.a billingClient = owner.billingClient;
                SkuDetailsListener listener = new SkuDetailsListener(owner, products, result, params);
                k.c.a.a.b client = (k.c.a.a.b) billingClient;
                k.c.a.a.e response;
                // A client that is not connected gets a synthetic result, passed straight to the
                // listener.
                if (!client.a()) {
                    response = t.m;
                } else {
                    String skuType = params.a;
                    List<String> skus = params.b;
                    if (TextUtils.isEmpty(skuType)) {
                        k.c.a.b.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        response = t.f;
                    } else if (skus == null) {
                        k.c.a.b.a.f("BillingClient", "Please fix the input params. The list of SKUs can't be empty.");
                        response = t.e_3;
                    } else {
                        // Once the query is scheduled with its 30000 ms timeout, the result
                        // reaches the listener later. Returning here keeps the listener from being
                        // called twice.
                        if ((Future) client.c(new y(client, skuType, skus, null, listener), 30000L, new a0(listener)) != null) {
                            return;
                        }
                        // Scheduling failed, so the client's current error is reported instead.
                        response = client.e();
                    }
                }
                // Synchronous errors pass a null list, so only the progress counting in the
                // listener runs.
                listener.onSkuDetailsResponse(response, null);
            }
        }

    }

    public BillingSetupListener(BillingHandler owner, ArrayList products) {
        this.owner = owner;
        this.products = products;
    }
}
