/*
 * Receives BillingHandler's product list and installs it on UpgradeFragment, then shows the
 * product list and hides the loading layout.
 */
package app.billing.ui;

import android.view.View;

import app.billing.BillingHandler;

import almetix.haze.adspackage.ui.UpgradeFragment;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class SkuListObserver implements Observer<ArrayList<BillingHandler.ProductInfo>> {
    private final UpgradeFragment fragment;

    public SkuListObserver(UpgradeFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(ArrayList<BillingHandler.ProductInfo> packages) {
        // A null or empty list is ignored, leaving the loading layout visible and the previous
        // packages in place.
        if (packages == null || packages.size() == 0) { return;}

        fragment.packages = packages;

        // Re-applies the fragment's current payment method after packages is set.
        fragment.setPaymentMethod(fragment.paymentMethod);
        fragment.binding.productList.setVisibility(View.VISIBLE);
        fragment.binding.layoutLoadingPlans.setVisibility(View.GONE);
    }
}
