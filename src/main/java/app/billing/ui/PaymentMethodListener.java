/*
 * Maps the toggle group's selection to UpgradeFragment's payment source: buy or share checked
 * means PAY_HERE, and anything else means GOOGLE_PLAY.
 */
package app.billing.ui;

import app.billing.PaymentSource;

import com.google.android.material.button.MaterialButtonToggleGroup;

import almetix.haze.adspackage.ui.UpgradeFragment;

public final class PaymentMethodListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    private final UpgradeFragment fragment;

    public PaymentMethodListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The checkedId argument is replaced by the group's current selection, so unchecking reads
        // whatever remains checked, or View.NO_ID, which falls to GOOGLE_PLAY.
        checkedId = group.getCheckedButtonId();
        fragment.setPaymentMethod((checkedId == fragment.binding.buyButton.getId() || checkedId == fragment.binding.shareButton.getId()) ?
                PaymentSource.PAY_HERE : PaymentSource.GOOGLE_PLAY);
    }
}
