/*
 * Debug-only listener for a purchase-history query about one SKU. It logs the SKU with the
 * response code and message, then the raw JSON of each returned record. A null history list logs
 * only the first line. Nothing is stored or returned to callers.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

public final class PurchaseHistoryLogger implements PurchaseHistoryResponseListener {
    public final String sku;

    public final void onPurchaseHistoryResponse(BillingResult result, List history) {
        Log.d("BillingHandler", "queryPurchases: Sku : " + this.sku + ", Old : " + result.getResponseCode() + " " + result.getDebugMessage());
        if (history != null) {
            for (PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>) history) {
                Log.d("BillingHandler", "queryPurchases: old : " + record.getOriginalJson());
            }
        }
    }

    public PurchaseHistoryLogger(String sku) {
        this.sku = sku;
    }
}
