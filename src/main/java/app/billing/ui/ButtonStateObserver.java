/*
 * Applies a two-flag button state to UpgradeFragment's layout each time the observed value
 * changes. Index 0 controls the back button, and index 1 controls the buy and share buttons. The
 * product list shows when either flag is on. The array needs at least two entries.
 */
package app.billing.ui;

import android.view.View;

import almetix.haze.adspackage.ui.UpgradeFragment;

import androidx.lifecycle.Observer;

public final class ButtonStateObserver implements Observer<boolean[]> {
    private final UpgradeFragment fragment;

    public ButtonStateObserver(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(boolean[] buttonStates) {
        boolean backState = buttonStates[0];
        boolean buyState = buttonStates[1];
        fragment.binding.buyButton.setVisibility(buyState? View.VISIBLE: View.GONE);
        fragment.binding.shareButton.setVisibility(buyState? View.VISIBLE: View.GONE);
        fragment.binding.backButton.setVisibility(backState?View.VISIBLE: View.GONE);

        // toggleButton is pointed at the back button only when back is shown without buy.
        if(!buyState && backState) {
            fragment.binding.toggleButton.check(fragment.binding.backButton.getId());
        }

        // Example: {false, false} hides the product list along with all three buttons.
        if (backState || buyState) {
            fragment.binding.productList.setVisibility(View.VISIBLE);
        } else  {
            fragment.binding.productList.setVisibility(View.GONE);
        }
    }
}
