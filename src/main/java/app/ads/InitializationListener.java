/*
 * Logs the status given to the SDK's initialization-complete callback under the "AdsManager" tag;
 * one shared INSTANCE is created when the class loads.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitializationListener implements OnInitializationCompleteListener {
    public static final app.ads.InitializationListener INSTANCE;
    @Override
    public final void onInitializationComplete(final InitializationStatus status) {
        Log.d("AdsManager", "onInitializationComplete: " + status.toString());
    }

    static {
        INSTANCE = new app.ads.InitializationListener();
    }
}
