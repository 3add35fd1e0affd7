/*
 * Click handler for one row of UpgradeFragment.PackageAdapter: it hands the package at its fixed
 * position to the adapter's current plan listener.
 */
package app.billing.ui;

import android.view.View;

import almetix.haze.adspackage.ui.UpgradeFragment;

public final class SkuClickListener implements View.OnClickListener {
    private final UpgradeFragment.PackageAdapter adapter;
    private final int position;

    public SkuClickListener(UpgradeFragment.PackageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The position is captured at construction, so it must still be valid in adapter.packages
        // at click time. The listener is read at click time, so replacing it changes where later
        // clicks go.
        adapter.listener.onPlanSelected(adapter.packages.get(position));
    }
}
