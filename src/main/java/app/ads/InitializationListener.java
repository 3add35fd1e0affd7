package app.ads;

import android.util.Log;

/**
 * Shared single instance. It only logs the status once initialization completes.
 */
public final class InitializationListener implements k.f.b.a.a.y.c {
    public static final app.ads.InitializationListener INSTANCE;
    @Override
    public final void a(final k.f.b.a.a.y.b status) {
        Log.d("AdsManager", "onInitializationComplete: " + status.toString());
    }

    static {
        INSTANCE = new app.ads.InitializationListener();
    }
}
