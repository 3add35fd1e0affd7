/*
 * Handles the positive button of the premium-feature dialog built by
 * PremiumManager.FeatureTouchListener: it closes the dialog, logs an analytics event naming the
 * feature, then asks the plans listener to show plans when one is set.
 */
package premium.manager;

import android.content.DialogInterface;

import app.analytics.AnalyticsHandler;

public final class FeatureDialogClickListener implements DialogInterface.OnClickListener {
    public final PremiumManager.FeatureTouchListener touchListener;

    public FeatureDialogClickListener(PremiumManager.FeatureTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHandler.getInstance().logEvent("p_feature_positive", touchListener.feature, true);
        if (touchListener.plansListener != null) {
            touchListener.plansListener.onPlansRequested();
        }
    }
}
