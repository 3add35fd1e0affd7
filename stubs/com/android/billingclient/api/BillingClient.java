// Stand-in for Play Billing Library 3.x (com.android.billingclient:billing): connects at once, answers SKU details
// only for the SKUs in its catalogue file (play-billing/sku_catalogue.json under stubs/), answers USER_CANCELED to
// every billing flow and an empty list to queryPurchases and the purchase history. It never hands out a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    static final String CATALOGUE = "play-billing/sku_catalogue.json";
    private static final String TAG = "BillingClient";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(result(SERVICE_DISCONNECTED, "not connected"), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(readCatalogue());
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject sku = catalogue.getJSONObject(i);
                if (params.getSkusList().contains(sku.optString("productId"))
                        && params.getSkuType().equals(sku.optString("type"))) {
                    details.add(new SkuDetails(sku.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "querySkuDetailsAsync: no catalogue", e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(OK, ""), details));
    }

    /**
     * No purchase screen opens, and the listener given to the Builder is never called. In the Play
     * Billing Library, a launched flow answers OK and delivers its outcome to that
     * PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(SERVICE_DISCONNECTED, "not connected");
        }
        Log.d(TAG, "launchBillingFlow: " + params.getSkuDetails().getSku() + ": the user cancels");
        return result(USER_CANCELED, "User canceled");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mainHandler.post(() -> listener.onConsumeResponse(result(ready ? OK : SERVICE_DISCONNECTED, ""), params.getPurchaseToken()));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(SERVICE_DISCONNECTED, "not connected"), null);
        }
        return new Purchase.PurchasesResult(result(OK, ""), new ArrayList<>());
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result(ready ? OK : SERVICE_DISCONNECTED, ""),
                ready ? new ArrayList<>() : null));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static String readCatalogue() throws IOException {
        InputStream in = BillingClient.class.getClassLoader().getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IOException("missing " + CATALOGUE);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, and build() does not require it, unlike Play Billing Library
         * 3.x, whose build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient();
        }
    }
}
