/*
 * Starts MainActivity, takes the CalculatorFragment as the nav host's primary fragment, and hands
 * a fresh AdsManager an ad through a NativeAdLoadedListener wired to the calculator's first ad
 * card and frame, with setNativeAdIndex as the callback. The index the fragment records must be a
 * key in nativeAds. Navigating to settings through the drawer menu must then remove that key.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.calculator.CalculatorFragment;

/** The calculator's ad card: an ad shown there is destroyed and dropped when the user leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorAdTest {

    @Test
    public void leavingTheCalculatorDropsItsAd() {
        // Cleared so the manager below is new and the ad gets index 0, the first one it stores.
        AdsManager.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Right after setup the calculator is the nav host's primary fragment, which the cast
        // relies on.
        CalculatorFragment calculator = (CalculatorFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        AdsManager manager = AdsManager.getInstance();

        new NativeAdLoadedListener(manager, main.findViewById(R.id.cardAd1), main, false,
                main.findViewById(R.id.frameLayoutNativeAd1), calculator::setNativeAdIndex, "unit", null)
                .onUnifiedNativeAdLoaded(new Ad());
        // The fragment learns its index only through the callback passed to the listener above.
        int index = calculator.getNativeAdIndex();
        assertEquals(0, index);
        assertTrue(manager.nativeAds.containsKey(index));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Idling lets the navigation and the fragment's teardown finish before nativeAds is
        // checked again.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.nativeAds.containsKey(index));
    }

    /**
     * Everything optional returns null, so the listener binds an ad whose body, store, advertiser,
     * rating and icon are all missing.
     */
    private static final class Ad extends UnifiedNativeAd {
        @Override public String getHeadline() { return "Ad"; }
        @Override public String getBody() { return null; }
        @Override public String getCallToAction() { return "Open"; }
        @Override public String getAdvertiser() { return null; }
        @Override public String getStore() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public NativeAd.Image getIcon() { return null; }

        @Override
        public MediaContent getMediaContent() {
            return new MediaContent() {
                @Override public float getAspectRatio() { return 1f; }
                @Override public VideoController getVideoController() { return new VideoController(); }
            };
        }
    }
}
