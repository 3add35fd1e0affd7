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

import k.c.a.a.t;
import k.c.a.a.w;
import k.c.a.a.x;

/**
 * Second stage. It configures the handler from the loaded config and starts the billing client
 * connection.
 */
public final class BillingConnector implements BillingHandler.ProductLoader.Callback {
    public final BillingHandler owner;
    public final Context context;

    public final void startConnection(ArrayList products, String publicKey, boolean[] flags, boolean doNotValidatePrevious, String gPayOrderPrefix) {
        BillingHandler owner = this.owner;
        Context context = this.context;
        owner.orderPrefix = gPayOrderPrefix;
        // isReady takes the do_not_validate_previous value directly.
        owner.isReady = doNotValidatePrevious;
        owner.featureFlags.j(flags);
        // A null key keeps whatever publicKey the handler already had.
        if (publicKey != null) {
            // the key arrives reversed; store it in its original order
            char[] chars = publicKey.toCharArray();
            StringBuilder builder = new StringBuilder();
            // Example: "abc" becomes "cba".
            int index = chars.length;
            while (--index >= 0) {
                builder.append(chars[index]);
            }
            owner.publicKey = builder.toString();
        }

        Log.d("BillingHandler", "startConnectionToPlay: Loaded products : " + products.size());
        ListenerHolder holder = new ListenerHolder(owner);
        // This check runs after the handler fields are set, so those values stay even when Context
        // is missing.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // A new client replaces any previous one on every call.
        k.c.a.a.b client = new k.c.a.a.b(null, true, 0, context, holder, 0);
        owner.billingClient = client;
        BillingSetupListener setupListener = new BillingSetupListener(owner, products);
        k.c.a.a.e result;
        if (client.a()) {
            k.c.a.b.a.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            result = t.l;
        } else {
            // Going by the log messages, state 1 means connecting and 3 means closed. Any other
            // state starts a fresh bind.
            int connectionState = client.a_4;
            if (connectionState == 1) {
                k.c.a.b.a.f("BillingClient", "Client is already in the process of connecting to billing service.");
                result = t.c;
            } else if (connectionState == 3) {
                k.c.a.b.a.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                result = t.m;
            } else {
                // Marked connecting before the bind. Every path that fails to bind resets it to 0.
                client.a_4 = 1;
                w broadcastManager = client.d;
                x receiver = broadcastManager.b;
                Context receiverContext = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag is set right after registering, so the receiver is registered at most
                // once.
                if (!receiver.b) {
                    receiverContext.registerReceiver(receiver.c.b, filter);
                    receiver.b = true;
                }
                k.c.a.b.a.e("BillingClient", "Starting in-app billing setup.");
                client.i = client.new a(setupListener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first resolved service is tried, and only if it belongs to the
                // com.android.vending package.
                List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = serviceInfo.name;
                        String message;
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName componentName = new ComponentName(packageName, name);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(componentName);
                            bindIntent.putExtra("playBillingLibraryVersion", client.b);
                            // After a successful bind the result comes later through the
                            // connection object, so setupListener is not called here.
                            if (client.e.bindService(bindIntent, client.i, 1)) {
                                k.c.a.b.a.e("BillingClient", "Service was bonded successfully.");
                                owner.isLoading = true;
                                return;
                            }
                            message = "Connection to Billing service is blocked.";
                        } else {
                            message = "The device doesn't have valid Play Store.";
                        }
                        k.c.a.b.a.f("BillingClient", message);
                    }
                }
                client.a_4 = 0;
                k.c.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                result = t.b;
            }
        }
        // Every path that does not bind reports its result synchronously.
        setupListener.a(result);
        // isLoading is set whether setup succeeded or not.
        owner.isLoading = true;
    }

    public BillingConnector(BillingHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
