/*
 * Bridges AuthenticateDialog's dismiss callback to UpgradeFragment, refreshing the fragment's user
 * view whenever the dialog reports that it has been dismissed.
 */
package app.billing.ui;

import almetix.haze.adspackage.ui.UpgradeFragment;

public final class AuthDialogDismissListener implements AuthenticateDialog.DismissListener {
    private final UpgradeFragment fragment;

    public AuthDialogDismissListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.refreshUser();
    }
}
