/*
 * Drives AdsManager.loadAd and NativeAdLoadedListener against a real card that holds a frame
 * inside an activity, with both singletons and the premium package reset before each test. Results
 * are read from the card's visibility, the frame's children, the ad indices the loaded callback
 * reports, and the "AdsManager" log lines counted per ad unit. Failed loads show up only as those
 * log lines. runUntil pumps the main looper between short sleeps because retries run on another
 * thread and post their answers back. TestAd supplies a fixed headline, body, call to action,
 * rating, icon and media, so the small template's binding can be checked field by field.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import almetix.haze.solvexy.R;
import app.ui.startup.PremiumFeature;
import premium.manager.FeatureEntry;
import premium.manager.PremiumManager;
import premium.manager.PremiumPackage;

/**
 * The ad card of the calculator and answer screens, asked for through {@link AdsManager#loadAd}
 * with a real card and frame in an activity. The AdMob stand-in answers every load with no fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsManagerTest {

    private AppCompatActivity activity;
    private MaterialCardView card;
    private FrameLayout frame;
    /**
     * Collects each index passed to the loaded callback; it stays empty when no ad is shown.
     */
    private final List<Integer> loadedIndices = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing both singletons gives each test fresh managers, and the free package makes
        // loadAd actually request ads.
        AdsManager.instance = null;
        PremiumManager.instance = null;
        PremiumManager.getInstance().currentPackage = new PremiumPackage("free");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        card = new MaterialCardView(activity);
        frame = new FrameLayout(activity);
        // The frame sits inside the card, the layout loadAd fills with an ad view or hides as a
        // whole.
        card.addView(frame);
        activity.setContentView(card);
    }

    @Test
    public void freeUserRetriesThreeTimesOnNoFillAndTheCardStaysHidden() throws Exception {
        // A unit name used by no other test keeps this test's failure count separate from other
        // log lines.
        String unit = "unit-no-fill";
        AdsManager.getInstance().loadAd(activity, card, frame, unit, false, loadedIndices::add);

        // Retries wait 3 s each on their worker thread; the no-fill answers arrive on the main thread.
        assertTrue(runUntil(() -> failures(unit) >= 4, 25000));
        // A fourth retry would fail 3 s after the last answer.
        runUntil(() -> false, 3500);

        // Four lines are the first load plus three retries, and the count did not grow during the
        // extra wait.
        assertEquals(4, failures(unit));
        // After the last failure the card is hidden and no ad view was ever added to the frame.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, frame.getChildCount());
        assertTrue(loadedIndices.isEmpty());
    }

    @Test
    public void noAdsUserSkipsLoading() throws Exception {
        ArrayList<FeatureEntry> features = new ArrayList<>();
        features.add(new FeatureEntry(PremiumFeature.NO_ADS, "No ads"));
        // A package whose features include NO_ADS is what makes loadAd skip the request.
        PremiumManager.getInstance().currentPackage = new PremiumPackage("premium", features);
        String unit = "unit-no-ads";

        AdsManager.getInstance().loadAd(activity, card, frame, unit, false, loadedIndices::add);
        // A short pump lets any posted work run; zero failure lines afterwards means no load
        // reached the ad loader, since every load there fails.
        runUntil(() -> false, 500);

        assertEquals(0, failures(unit));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void loadedAdIsShownInTheSmallTemplate() {
        Drawable iconDrawable = new ColorDrawable(Color.RED);
        // Hidden first, so the VISIBLE check below shows that the listener itself revealed the
        // card.
        card.setVisibility(View.GONE);
        AdsManager manager = AdsManager.getInstance();

        // Calling onUnifiedNativeAdLoaded directly skips any network load and hands the listener
        // TestAd as if it had just arrived.
        new NativeAdLoadedListener(manager, card, activity, true, frame, loadedIndices::add, "unit-loaded", null)
                .onUnifiedNativeAdLoaded(new TestAd(iconDrawable));

        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(1, frame.getChildCount());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) frame.getChildAt(0);
        assertEquals("Solve faster", text(adView, R.id.primary));
        assertEquals("Math help in your pocket", text(adView, R.id.body));
        assertEquals("Install", text(adView, R.id.cta));
        // A rating replaces the store/advertiser line.
        assertEquals(View.GONE, adView.findViewById(R.id.secondary).getVisibility());
        RatingBar ratingBar = adView.findViewById(R.id.rating_bar);
        assertEquals(View.VISIBLE, ratingBar.getVisibility());
        assertEquals(4.0f, ratingBar.getRating(), 0.01f);
        ImageView icon = adView.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertSame(iconDrawable, icon.getDrawable());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.mediaView).getVisibility());
        // The first ad gets index 0: it is reported through the callback, stored in nativeAds
        // under that key, and counted in adCount.
        assertEquals(List.of(0), loadedIndices);
        assertSame(adView, manager.nativeAds.get(0));
        assertEquals(1, manager.adCount);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts failed loads for one unit by matching the exact message logged under the AdsManager
     * tag.
     */
    private static long failures(String unit) {
        return ShadowLog.getLogsForTag("AdsManager").stream()
                .filter(log -> log.msg.equals("onAdFailedToLoad: Id : " + unit))
                .count();
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds or the time is up; true if it held. */
    private static boolean runUntil(Condition condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time because the retries wait in real time on their own
        // thread, not on the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            // The sleep gives worker threads time to progress and post to the main looper; 20 ms
            // keeps the polling frequent.
            Thread.sleep(20);
        }
        // One more idle after the deadline so work posted during the last sleep counts before the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.holds();
    }

    /** The test's own native ad: an app install ad with a rating, an icon and an image. */
    private static final class TestAd extends UnifiedNativeAd {
        private final Drawable iconDrawable;

        TestAd(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }

        @Override public String getHeadline() { return "Solve faster"; }
        @Override public String getBody() { return "Math help in your pocket"; }
        @Override public String getCallToAction() { return "Install"; }
        /**
         * A null advertiser with a store and a rating set lets the test see the rating shown
         * instead of the secondary line.
         */
        @Override public String getAdvertiser() { return null; }
        @Override public String getStore() { return "Google Play"; }
        @Override public Double getStarRating() { return 4.0; }

        @Override
        public NativeAd.Image getIcon() {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return iconDrawable;
                }
            };
        }

        @Override
        public MediaContent getMediaContent() {
            // Media content with a fresh video controller, enough for the template to show its
            // media view.
            return new MediaContent() {
                @Override public float getAspectRatio() { return 1.5f; }
                @Override public VideoController getVideoController() { return new VideoController(); }
            };
        }
    }
}
