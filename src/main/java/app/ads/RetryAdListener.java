/*
 * Failure side of each load attempt. It logs the unit id and, while attempts remain, starts the
 * next one through AdsManager.startLoad with the same views, unit id and listeners.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class RetryAdListener extends AdListener {
    public final AdsManager manager;
    public final String adUnitId;
    public final int retryCount;
    public final Context context;
    public final View adView;
    public final FrameLayout container;
    public final boolean showMedia;
    public final AdsManager.RetryListener listener;
    public final AdsManager.LoadCallback callback;

    /**
     * The error code n is not consulted. Example with maxRetries 3: failed attempts 0, 1 and 2
     * start attempts 1, 2 and 3, each after AdLoadTask's three-second wait; a failure of attempt 3
     * ends the chain.
     */
    @Override
    public void onAdFailedToLoad(final int n) {
        Log.d("AdsManager", "onAdFailedToLoad: Id : " + this.adUnitId);
        int retryCount = this.retryCount;
        if (retryCount < this.manager.maxRetries) {
            ++retryCount;
            // Each retry goes through startLoad again, so the view is hidden again and the NO_ADS
            // check is repeated.
            this.manager.startLoad(this.context, this.adView, this.container, this.adUnitId, this.showMedia, this.listener, this.callback, retryCount);
        }
    }

    public RetryAdListener(final AdsManager manager, final String adUnitId, final int retryCount, final Context context, final View adView, final FrameLayout container, final boolean showMedia, final AdsManager.RetryListener listener, final AdsManager.LoadCallback callback) {
        super();
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.retryCount = retryCount;
        this.context = context;
        this.adView = adView;
        this.container = container;
        this.showMedia = showMedia;
        this.listener = listener;
        this.callback = callback;
    }
}
