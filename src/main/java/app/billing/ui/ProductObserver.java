package app.billing.ui;

import almetix.haze.adspackage.ui.UpgradeFragment;

import i.q.t;

import premium.manager.PackageData;

/**
 * Updates the premium badge whenever package data changes.
 */
public final class ProductObserver implements t<PackageData> {
    private final UpgradeFragment fragment;

    public ProductObserver(UpgradeFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public final void a(PackageData data) {
        // data must be non-null because isPremium() is called on it directly.
        fragment.updatePremiumBadge(data.isPremium(), data);
    }
}
