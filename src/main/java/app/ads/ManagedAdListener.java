/*
 * Full-screen content callback carrying an AdsManager, an index and a DismissListener, fixed at
 * construction; it overrides none of the inherited methods.
 */
package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

public class ManagedAdListener extends FullScreenContentCallback {
    public final AdsManager manager;
    public final int index;
    public final AdsManager.DismissListener listener;

    public ManagedAdListener(AdsManager adsManager, int i, AdsManager.DismissListener dismissListener) {
        this.manager = adsManager;
        this.index = i;
        this.listener = dismissListener;
    }
}
