/*
 * Updates UpgradeFragment's premium badge whenever the observed PackageData changes, passing both
 * the premium flag and the whole data object.
 */
package app.billing.ui;

import almetix.haze.adspackage.ui.UpgradeFragment;

import androidx.lifecycle.Observer;

import premium.manager.PackageData;

public final class ProductObserver implements Observer<PackageData> {
    private final UpgradeFragment fragment;

    public ProductObserver(UpgradeFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public final void onChanged(PackageData data) {
        fragment.updatePremiumBadge(data.isPremium(), data);
    }
}
