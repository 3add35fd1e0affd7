/*
 * Starts a Google Play purchase for the plan picked in UpgradeFragment's package list. For a
 * signed-in user it launches the billing flow on the fragment's activity with the plan's
 * SkuDetails. It checks the launch result code and reports any code other than OK through
 * BillingHandler.notifyResult. A user who is not signed in gets a warning dialog instead, and no
 * flow starts. This listener only starts the flow and does not receive the purchase result.
 */
package app.billing.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AuthState;
import app.billing.BillingHandler;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import almetix.haze.adspackage.ui.UpgradeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.android.billingclient.api.BillingResult;

public final class BillingFlowListener implements UpgradeFragment.PackageAdapter.PlanSelectListener {
    private final UpgradeFragment fragment;

    public BillingFlowListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlanSelected(BillingHandler.ProductInfo productInfo) {
        if (AuthState.getInstance().isSignedIn()) {
            BillingHandler billingHandler = BillingHandler.getInstance();
            Activity activity = fragment.requireActivity();
            SkuDetails skuDetails = productInfo.skuDetails;
            // The params carry only the SkuDetails of the chosen plan.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult result = billingHandler.billingClient.launchBillingFlow(activity, flowParams);
            // Zero is the Play Billing OK response code; every other code, whatever its cause,
            // shows the same pending-payments message.
            if (result.getResponseCode() != 0) {
                billingHandler.notifyResult("Check again",
                        "It seems you still have pending payments. Please process pending payments before buy again with Google Play",
                        ResultCallback.MessageLevel.ERROR);
            }
            // The debug message is logged for both outcomes, after any error message.
            Log.d("BillingHandler", "launchBillingFlow: result : " + result.getDebugMessage());
        } else {
            fragment.showResultDialog("Sign in first", "Please sign in before making a purchase", ResultCallback.MessageLevel.WARNING);
        }
    }
}
