/*
 * Opens the Play Billing connection once the product list and store settings have been loaded.
 * startConnection copies the settings onto the shared BillingHandler and builds a BillingClient
 * whose purchase updates are forwarded back to that handler. It then hands the product list to
 * BillingSetupListener, which runs after the client reports that setup has finished.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClient;

public final class BillingConnector implements BillingHandler.ProductLoader.Callback {
    public final BillingHandler owner;
    public final Context context;

    public final void startConnection(ArrayList products, String publicKey, boolean[] flags, boolean doNotValidatePrevious, String gPayOrderPrefix) {
        BillingHandler owner = this.owner;
        Context context = this.context;
        owner.orderPrefix = gPayOrderPrefix;
        // isReady is filled from the do-not-validate-previous setting, not from the connection
        // state.
        owner.isReady = doNotValidatePrevious;
        owner.paymentMethodFlags.setValue(flags);
        if (publicKey != null) {
            // the key arrives reversed; store it in its original order
            char[] chars = publicKey.toCharArray();
            StringBuilder builder = new StringBuilder();
            // Walks the array from the last index down to zero, so a key read as "abc" is stored
            // as "cba".
            int index = chars.length;
            while (--index >= 0) {
                builder.append(chars[index]);
            }
            owner.publicKey = builder.toString();
        }

        Log.d("BillingHandler", "startConnectionToPlay: Loaded products : " + products.size());
        ListenerHolder holder = new ListenerHolder(owner);
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClient client = BillingClient.newBuilder(context).setListener(holder).enablePendingPurchases().build();
        owner.billingClient = client;
        BillingSetupListener setupListener = new BillingSetupListener(owner, products);
        client.startConnection(setupListener);
        // Set after startConnection returns, while the setup callback is still to come, so
        // isLoading is true while the connection is pending.
        owner.isLoading = true;
    }

    public BillingConnector(BillingHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
