package app.ads;

import k.f.b.a.a.l_2;

/**
 * Stores the manager, an index and an ad listener. It overrides no base methods.
 */
public class ManagedAdCallback extends k.f.b.a.a.a0.b {
    public final AdsManager manager;
    public final int index;
    public final l_2 callback;

    public ManagedAdCallback(AdsManager adsManager, int i, l_2 adListener) {
        this.manager = adsManager;
        this.index = i;
        this.callback = adListener;
    }

}
