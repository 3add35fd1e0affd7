/*
 * Forwards each ResultCallback message to UpgradeFragment.showResultDialog unchanged, so results
 * reported through this callback appear as the fragment's result dialog.
 */
package app.billing.ui;

import almetix.haze.adspackage.ui.UpgradeFragment;

public final class MessageListener implements ResultCallback {
    private final UpgradeFragment fragment;

    public MessageListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String header, String message, MessageLevel level) {
        fragment.showResultDialog(header, message, level);
    }
}
