/*
 * Handles a successfully loaded native ad. It makes the ad view visible, inflates the small
 * template, fills it through AdsManager.populateAdView, and replaces whatever the container held
 * with it. The manager's adCount goes to the RetryListener, then serves as the nativeAds key and
 * is incremented, so each placed ad gets the next index. Any exception in these steps is caught
 * and printed, and the steps already done stay in place.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import almetix.haze.solvexy.R;

import java.util.Objects;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdsManager manager;
    public final View adView;
    public final Context context;
    public final boolean showMedia;
    public final FrameLayout container;
    public final AdsManager.RetryListener listener;
    public final String adUnitId;
    public final AdsManager.LoadCallback callback;
    @Override
    public final void onUnifiedNativeAdLoaded(final UnifiedNativeAd nativeAd) {
        Objects.requireNonNull(this.manager);
        try {
            this.adView.setVisibility(View.VISIBLE);
            // A fresh template per ad, inflated without a parent; the container becomes its parent
            // below.
            final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(this.context).inflate(R.layout.gnt_small_template_view, null);
            // The first log gives the time since startLoad; resetting lastLoadTime makes the
            // second log measure only populateAdView.
            Log.d("AdsManager", "loadAd: loaded Time: " + (System.currentTimeMillis() - this.manager.lastLoadTime));
            this.manager.lastLoadTime = System.currentTimeMillis();
            this.manager.populateAdView(nativeAd, unifiedNativeAdView, this.showMedia);
            Log.d("AdsManager", "loadAd: setted time: " + (System.currentTimeMillis() - this.manager.lastLoadTime));
            this.container.removeAllViews();
            this.container.addView(unifiedNativeAdView);
            // Example: with adCount 2 the listener gets 2, the view is stored under key 2, and
            // adCount becomes 3.
            this.listener.onRetry(this.manager.adCount);
            this.manager.nativeAds.put(this.manager.adCount++, unifiedNativeAdView);
            Log.d("AdsManager", "loadAd: Id : " + this.adUnitId);
            // callback is null when the load began from loadAd.
            if (this.callback != null) {
                this.callback.onLoaded();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public NativeAdLoadedListener (final AdsManager manager, final View adView, final Context context, final boolean showMedia, final FrameLayout container, final AdsManager.RetryListener listener, final String adUnitId, final AdsManager.LoadCallback callback) {
        super();
        this.manager = manager;
        this.adView = adView;
        this.context = context;
        this.showMedia = showMedia;
        this.container = container;
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }
}
