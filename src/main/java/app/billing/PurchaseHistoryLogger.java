package app.billing;

import android.util.Log;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public final class PurchaseHistoryLogger {
    public final String sku;

    /**
     * Only logs. It prints the result's two fields and then each record. A null history logs just
     * the first line.
     */
    public final void logPurchaseHistory(k.c.a.a.e result, List history) {
        Log.d("BillingHandler", "queryPurchases: Sku : " + this.sku + ", Old : " + result.a + " " + result.b);
        if (history != null) {
            for (PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>) history) {
                Log.d("BillingHandler", "queryPurchases: old : " + record.a);
            }
        }
    }

    public PurchaseHistoryLogger(String sku) {
        this.sku = sku;
    }
}
