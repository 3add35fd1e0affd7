package app.billing.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AuthState;
import app.billing.BillingHandler;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import almetix.haze.adspackage.ui.UpgradeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import k.c.a.a.t;

/**
 * Starts a Play purchase for the chosen plan, or asks the user to sign in first.
 */
public final class BillingFlowListener implements UpgradeFragment.PackageAdapter.PlanSelectListener {
    private final UpgradeFragment fragment;

    public BillingFlowListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlanSelected(BillingHandler.ProductInfo productInfo) {
        if (AuthState.getInstance().isSignedIn()) {
            BillingHandler billingHandler = BillingHandler.getInstance();
            Activity activity = fragment.s0();
            SkuDetails skuDetails = productInfo.skuDetails;
            // Every field except g is cleared, so isSkuReplacement is false below and h adds
            // nothing; only the SkuDetails drives the checks.
            k.c.a.a.d_2 flowParams = new k.c.a.a.d_2();
            String sku = null;
            flowParams.a = null;
            flowParams.b = null;
            flowParams.e = null;
            flowParams.c = null;
            flowParams.d = null;
            flowParams.f = 0;
            flowParams.g = skuDetails;
            flowParams.h = false;
            k.c.a.a.b client = (k.c.a.a.b) billingHandler.billingClient;
            k.c.a.a.e result;
            // Every outcome except a launched purchase screen is passed back to the client
            boolean reportFailure = true;
            // When client.a() is false, result is t.m and nothing is logged.
            if (client.a()) {
                SkuDetails details = flowParams.g;
                String skuType = details == null ? null : details.b.optString("type");
                if (details != null) {
                    sku = details.a();
                }
                boolean hasRewardToken = details != null && details.b.has("rewardToken");
                boolean isSkuReplacement = flowParams.c != null;
                // The checks run in this order and stop at the first failure, so a missing sku is
                // reported before a missing type.
                if (sku == null) {
                    k.c.a.b.a.f("BillingClient", "Please fix the input params. SKU can't be null.");
                    result = t.j;
                } else if (skuType == null) {
                    k.c.a.b.a.f("BillingClient", "Please fix the input params. SkuType can't be null.");
                    result = t.k_4;
                } else if (skuType.equals("subs") && !client.j) {
                    k.c.a.b.a.f("BillingClient", "Current client doesn't support subscriptions.");
                    result = t.o;
                } else if (isSkuReplacement && !client.k_4) {
                    k.c.a.b.a.f("BillingClient", "Current client doesn't support subscriptions update.");
                    result = t.p;
                } else if ((flowParams.h || flowParams.b != null || flowParams.a != null || flowParams.e != null
                        || flowParams.f != 0 || details.b() != null || hasRewardToken) && !client.l) {
                    k.c.a.b.a.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = t.g;
                } else {
                    k.c.a.b.a.e("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                    Callable callable;
                    // client.l chooses the bundle-based callable; otherwise one of the two older
                    // callables is used.
                    if (client.l) {
                        Bundle extraParams = new Bundle();
                        extraParams.putString("playBillingLibraryVersion", client.b);
                        if (flowParams.f != 0) {
                            extraParams.putInt("prorationMode", flowParams.f);
                        }
                        if (!TextUtils.isEmpty(flowParams.b)) {
                            extraParams.putString("accountId", flowParams.b);
                        }
                        if (!TextUtils.isEmpty(flowParams.e)) {
                            extraParams.putString("obfuscatedProfileId", flowParams.e);
                        }
                        if (flowParams.h) {
                            extraParams.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(flowParams.c)) {
                            extraParams.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                        }
                        if (!TextUtils.isEmpty(flowParams.d)) {
                            extraParams.putString("oldSkuPurchaseToken", flowParams.d);
                        }
                        if (!TextUtils.isEmpty(flowParams.a)) {
                            extraParams.putString("developerId", flowParams.a);
                        }
                        if (client.m && client.p) {
                            extraParams.putBoolean("enablePendingPurchases", true);
                        }
                        // The token is sent only when it is non-empty.
                        if (!details.b.optString("skuDetailsToken").isEmpty()) {
                            extraParams.putString("skuDetailsToken", details.b.optString("skuDetailsToken"));
                        }
                        if (!TextUtils.isEmpty(details.b())) {
                            extraParams.putString("skuPackageName", details.b());
                        }
                        // childDirected and underAgeOfConsent are sent only with a reward token,
                        // and each only when non-zero.
                        if (hasRewardToken) {
                            extraParams.putString("rewardToken", details.b.optString("rewardToken"));
                            if (client.f != 0) {
                                extraParams.putInt("childDirected", client.f);
                            }
                            if (client.g != 0) {
                                extraParams.putInt("underAgeOfConsent", client.g);
                            }
                        }
                        if (!TextUtils.isEmpty(client.r)) {
                            extraParams.putString("accountName", client.r);
                        }
                        // Example: client.m true gives 9; otherwise h true gives 7, else 6. Since
                        // h is cleared above, the value here is 9 or 6.
                        int apiVersion = client.m ? 9 : flowParams.h ? 7 : 6;
                        callable = new k.c.a.a.m_2(client, apiVersion, sku, skuType, extraParams);
                    } else {
                        callable = isSkuReplacement ? new k.c.a.a.l_2(client, flowParams, sku)
                                : new k.c.a.a.o_2(client, sku, skuType);
                    }
                    // The same 5000 ms limit goes to c and to get; waiting longer ends in the
                    // TimeoutException branch with result t.n.
                    Future future = client.c(callable, 5000L, null);
                    try {
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = k.c.a.b.a.d(response, "BillingClient");
                        String debugMessage = k.c.a.b.a.c(response, "BillingClient");
                        // A non-zero code is logged and its result is built with the debug
                        // message; only zero forwards BUY_INTENT.
                        if (responseCode != 0) {
                            k.c.a.b.a.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            k.c.a.a.e.a builder = k.c.a.a.e.a();
                            builder.a = responseCode;
                            builder.b = debugMessage;
                            result = builder.a();
                            // This result is reported here directly, so reportFailure is cleared
                            // to keep the result from reaching client.b twice.
                            client.b(result);
                            reportFailure = false;
                        } else {
                            // The purchase screen is opened through ProxyBillingActivity, with
                            // client.s as the result receiver.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.s);
                            intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                            result = t.l;
                            reportFailure = false;
                        }
                    } catch (TimeoutException | CancellationException e) {
                        k.c.a.b.a.f("BillingClient", "Time out while launching billing flow: ; for sku: " + sku
                                + "; try to reconnect");
                        result = t.n;
                    } catch (Exception e) {
                        k.c.a.b.a.f("BillingClient", "Exception while launching billing flow: ; for sku: " + sku
                                + "; try to reconnect");
                        result = t.m;
                    }
                }
            } else {
                result = t.m;
            }
            // After a launched screen or a reported error code, client.b was already called or is
            // not needed.
            if (reportFailure) {
                client.b(result);
            }
            // Any non-zero result.a, whatever caused it, shows this same pending-payments message.
            if (result.a != 0) {
                billingHandler.notifyResult("Check again",
                        "It seems you still have pending payments. Please process pending payments before buy again with Google Play",
                        ResultCallback.MessageLevel.ERROR);
            }
            Log.d("BillingHandler", "launchBillingFlow: result : " + result.b);
        } else {
            fragment.showResultDialog("Sign in first", "Please sign in before making a purchase", ResultCallback.MessageLevel.WARNING);
        }
    }
}
