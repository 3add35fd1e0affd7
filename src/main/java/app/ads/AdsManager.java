/*
 * Fills native ad template views and starts native ad loads, with one shared manager obtained
 * through getInstance. startLoad hides the ad view and skips loading entirely when the premium
 * NO_ADS feature is present. Otherwise it runs an AdLoadTask on a new thread. The listeners that
 * task installs call back into this manager: they use lastLoadTime for timing logs, adCount and
 * nativeAds to index placed ads, maxRetries to bound retries, and populateAdView to bind a loaded
 * ad to its views.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import almetix.haze.solvexy.R;

import java.util.HashMap;
import java.util.Objects;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import premium.manager.PremiumManager;

public class AdsManager {

    /**
     * Created lazily by getInstance and shared by every caller of it.
     */
    public static AdsManager instance;
    /**
     * Millisecond timestamp set when a load starts and reset by NativeAdLoadedListener, which logs
     * elapsed time against it.
     */
    public long lastLoadTime;

    /**
     * Views of placed native ads keyed by adCount at placement time, so keys run 0, 1, 2 in the
     * order ads are placed.
     */
    public HashMap<Integer, UnifiedNativeAdView> nativeAds = new HashMap<>();
    public HashMap<Integer, InterstitialAd> loadedAds = new HashMap<>();
    public int adCount = 0;
    /**
     * Upper bound on retryCount; with 3, a unit gets one first attempt plus up to three retries.
     */
    public int maxRetries = 3;

    /**
     * Binds each asset of nativeAd to a view in the template and registers those views on adView.
     * Only the body view is null-checked, so the other ids must exist in the inflated layout.
     */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, boolean showMedia) {


        // Locate the view that will hold the headline, set its text, and use the
        // UnifiedNativeAdView's headlineView property to point to it.
        TextView headlineView = adView.findViewById(R.id.primary);
        TextView secondaryView = adView.findViewById(R.id.secondary);
        TextView bodyView = adView.findViewById(R.id.body);
        MediaView mediaView = adView.findViewById(R.id.mediaView);
        RatingBar ratingBar = adView.findViewById(R.id.rating_bar);
        ratingBar.setEnabled(false);
        Button callToActionView = adView.findViewById(R.id.cta);
        ImageView iconView = adView.findViewById(R.id.icon);

        String secondaryText = nativeAd.getStore();

        String headline;
        headline = nativeAd.getHeadline();
        String body;
        body = nativeAd.getBody();
        String cta;
        cta = nativeAd.getCallToAction();
        String advertiser = nativeAd.getAdvertiser();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        adView.setHeadlineView(headlineView);
        adView.setCallToActionView(callToActionView);
        secondaryView.setVisibility(View.VISIBLE);

        // With showMedia, a null media content throws from requireNonNull. Without showMedia, the
        // media view is hidden and never registered.
        if (showMedia) {
            MediaContent vc = nativeAd.getMediaContent();
            Objects.requireNonNull(vc);
            boolean hasVideoContent;
            hasVideoContent = vc.getVideoController().hasVideoContent();
            if (hasVideoContent) {
                // Once laid out, size the media view to the content's aspect ratio.
                mediaView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ViewGroup.LayoutParams p = mediaView.getLayoutParams();
                                float w = mediaView.getWidth();
                                MediaContent mediaContent = nativeAd.getMediaContent();
                                Objects.requireNonNull(mediaContent);
                                float aspectRatio;
                                aspectRatio = mediaContent.getAspectRatio();
                                // Example: width 1080 with ratio 1.7777778 gives 607.5, which is
                                // stored as 607. A ratio of 0 (unknown) keeps the layout's height.
                                float h = w / aspectRatio;
                                if (aspectRatio > 0) p.height = (int) h;
                                mediaView.setLayoutParams(p);
                                // Removing the listener makes the resize run once, on the first
                                // layout pass.
                                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
            adView.setMediaView(mediaView);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mediaView.setVisibility(View.GONE);
        }

        // The secondary view shows the store only when there is no advertiser, otherwise the
        // advertiser, otherwise empty text; for example, with both store and advertiser set, the
        // advertiser wins.
        if (!TextUtils.isEmpty(nativeAd.getStore()) && TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            adView.setStoreView(secondaryView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.setAdvertiserView(secondaryView);
            secondaryText = advertiser;
        } else {
            secondaryText = "";
        }

        headlineView.setText(headline);
        callToActionView.setText(cta);

        // Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            // A positive rating replaces the secondary text with the bar on a maximum of 5; a null
            // or zero rating takes the text branch below.
            secondaryView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(5);
            ratingBar.setRating(starRating.floatValue());
            adView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(secondaryText);
            secondaryView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }

        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (bodyView != null) {
            bodyView.setText(body);
            adView.setBodyView(bodyView);
        }

        // Called after all asset views are assigned, binding the ad to the filled template.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Receives the index a newly placed native ad is stored under in nativeAds.
     */
    public interface RetryListener {
        void onRetry(int count);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional; called after a loaded ad is placed, and may be null.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    public static AdsManager getInstance() {
        if (AdsManager.instance == null) {
            AdsManager.instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Entry point for a first attempt: retry count 0 and no load callback.
     */
    public void loadAd(Context context, View adView, FrameLayout container, String adUnitId, boolean showMedia, RetryListener listener) {

        startLoad(context, adView, container, adUnitId, showMedia, listener, null, 0);

    }

    public final void startLoad(Context context, View adView, FrameLayout container, String adUnitId, boolean showMedia, RetryListener listener, LoadCallback callback, int retries) {

        // The view stays hidden until NativeAdLoadedListener makes it visible, so a failed or
        // skipped load keeps it hidden.
        adView.setVisibility(View.GONE);

        // Users with the NO_ADS feature get no thread and no request.
        if (PremiumManager.getInstance().hasFeature("NO_ADS")) {
            adView.setVisibility(View.GONE);
            return;
        }

        // Loading runs off the caller's thread, which also keeps the retry sleep in AdLoadTask
        // from blocking the caller.
        Thread t = new Thread(new AdLoadTask(AdsManager.this, retries, context, adUnitId, adView, showMedia, container, listener, callback));
        t.start();

        // Recorded after the thread starts; the loaded listener logs the time since this mark.
        lastLoadTime = System.currentTimeMillis();

    }

}
