/*
 * Loads one native ad off the calling thread: AdsManager.startLoad wraps its arguments in this
 * Runnable and runs it on a new Thread. Retry attempts first sleep three seconds. Then an AdLoader
 * is built whose success listener places the ad in the container and whose failure listener may
 * start the next attempt through startLoad. Both listeners get every argument unchanged, so a
 * retry reuses the same views, unit id and callbacks.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;

public final class AdLoadTask implements Runnable {
    public final AdsManager manager;
    /**
     * Attempt number, 0 for the first load; RetryAdListener compares it with
     * AdsManager.maxRetries.
     */
    public final int retryCount;
    public final Context context;
    public final String adUnitId;
    public final View adView;
    public final boolean showMedia;
    public final FrameLayout container;
    public final AdsManager.RetryListener listener;
    public final AdsManager.LoadCallback callback;
    @Override
    public final void run() {
        Objects.requireNonNull(this.manager);
        // Retries wait a moment before loading again.
        if (this.retryCount > 0) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // If the sleep is interrupted, the wait ends early and the load still goes ahead.
                e.printStackTrace();
            }
        }
        // Each attempt builds a fresh AdLoader and issues one request. The failure listener gets
        // this attempt's retryCount so it can stop after maxRetries.
        new AdLoader.Builder(this.context, this.adUnitId)
            .forUnifiedNativeAd(new NativeAdLoadedListener(this.manager, this.adView, this.context, this.showMedia, this.container, this.listener, this.adUnitId, this.callback))
            .withAdListener(new RetryAdListener(this.manager, this.adUnitId, this.retryCount, this.context, this.adView, this.container, this.showMedia, this.listener, this.callback))
            .withNativeAdOptions(new NativeAdOptions.Builder().build())
            .build()
            .loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
    }
    
    public AdLoadTask (final AdsManager manager, final int retryCount, final Context context, final String adUnitId, final View adView, final boolean showMedia, final FrameLayout container, final AdsManager.RetryListener listener, final AdsManager.LoadCallback callback) {
        super();
        this.manager = manager;
        this.retryCount = retryCount;
        this.context = context;
        this.adUnitId = adUnitId;
        this.adView = adView;
        this.showMedia = showMedia;
        this.container = container;
        this.listener = listener;
        this.callback = callback;
    }
}
