/*
 * Interstitial load callback carrying an AdsManager, an index and a FullScreenContentCallback, all
 * fixed at construction; it overrides none of the inherited methods.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ManagedAdCallback extends InterstitialAdLoadCallback {
    public final AdsManager manager;
    public final int index;
    public final FullScreenContentCallback callback;

    public ManagedAdCallback(AdsManager adsManager, int i, FullScreenContentCallback adListener) {
        this.manager = adsManager;
        this.index = i;
        this.callback = adListener;
    }

}
