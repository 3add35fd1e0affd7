/*
 * Shared tally for the SKU details callbacks. purchases collects the SKU IDs that have been
 * answered, and pending holds the product list they are compared against.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseQueryResult implements BillingHandler.Listener {
    public final List purchases;
    public final ArrayList pending;

    public PurchaseQueryResult(List purchases, ArrayList pending) {
        this.purchases = purchases;
        this.pending = pending;
    }
}
