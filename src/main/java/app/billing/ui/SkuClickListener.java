package app.billing.ui;

import android.view.View;

import almetix.haze.adspackage.ui.UpgradeFragment;

/**
 * Passes the plan at a fixed position to the adapter's listener.
 */
public final class SkuClickListener implements View.OnClickListener {
    private final UpgradeFragment.PackageAdapter fragment;
    private final int position;

    public SkuClickListener(UpgradeFragment.PackageAdapter fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // position was fixed at bind time but is read against plans as it is when the click
        // happens.
        fragment.listener.onPlanSelected(fragment.packages.get(position));
    }
}
