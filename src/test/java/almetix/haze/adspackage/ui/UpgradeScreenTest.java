/*
 * Robolectric tests of what the upgrade screen shows: the plan list and its prices, the payment
 * buttons that switch the prices between Google Play and the config's USD values, the purchase
 * restore on reopening, and the premium badge. Each test resets PremiumTestSupport, opens the
 * screen through it and runs the main looper. It then reads the fragment's binding views, its
 * packages and paymentMethod fields, or Robolectric's log.
 */
package almetix.haze.adspackage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import app.billing.BillingHandler;
import app.billing.PaymentSource;
import premium.manager.PremiumTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    /**
     * Every test starts from PremiumTestSupport.reset(), so sign-in and package data from one test
     * do not decide another.
     */
    @Before
    public void setUp() {
        PremiumTestSupport.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out in a box 1080 px wide and up to 4000 px tall so that RecyclerView creates
     * its rows. It then returns the row view at that adapter position, or null if no view was laid
     * out for it.
     */
    private static View row(UpgradeFragment fragment, int position) {
        RecyclerView list = fragment.binding.productList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    // job 1: from the drawer's Upgrade item, the screen loads the config, connects billing and lists the
    // plans with Google Play's prices (the calculator's and the premium dialog's ways in: their own tests)
    @Test
    public void listsPlansWithGooglePlayPrices() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        // Once the screen is open, the billing client is connected and the loading placeholder has
        // been replaced by a list of two plans.
        assertTrue(BillingHandler.getInstance().billingClient.isReady());
        assertEquals(View.VISIBLE, fragment.binding.productList.getVisibility());
        assertEquals(View.GONE, fragment.binding.layoutLoadingPlans.getVisibility());
        assertEquals(2, fragment.binding.productList.getAdapter().getItemCount());
        View first = row(fragment, 0);
        assertEquals("Premium for 30 days", text(first, R.id.textTitle));
        assertEquals("Step-by-step solutions, no ads and multi-graph plots for 30 days", text(first, R.id.textDescription));
        // The price is split across three views (currency, whole part and decimals), so Google
        // Play's 1.79 EUR shows as EUR, 1 and .79.
        assertEquals("EUR", text(first, R.id.textPriceUnit));
        assertEquals("1", text(first, R.id.textPrice));
        assertEquals(".79", text(first, R.id.textDecimalPrice));
        // the sign-in text on the sign-in button, not on a payment button
        assertEquals("SIGN IN", ((TextView) fragment.requireView().findViewById(R.id.button_sign_in_out)).getText().toString());
        assertEquals("Visa", ((TextView) fragment.requireView().findViewById(R.id.btnVisa)).getText().toString());
    }

    // job 2: the config flags show the three payment buttons; a card tapped before the plans arrive leaves an
    // empty list, the plans then come in the config's USD prices, and Google Play switches back to its own
    @Test
    public void paymentButtonsSwitchThePlanList() {
        // Opens the screen without draining the looper, then runs one task at a time and stops as
        // soon as the share button shows, which the config flags make visible. The plans have not
        // arrived at that point, so packages is still null.
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreenWithoutWaiting();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (fragment.binding.shareButton.getVisibility() != View.VISIBLE) {
            looper.runOneTask();
        }
        assertEquals(View.VISIBLE, fragment.binding.backButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.buyButton.getVisibility());
        assertNull(fragment.packages);

        // Choosing card payment before the plans exist sets PAY_HERE and leaves an empty list in
        // place.
        fragment.binding.shareButton.performClick();
        assertEquals(PaymentSource.PAY_HERE, fragment.paymentMethod);
        assertEquals(0, fragment.binding.productList.getAdapter().getItemCount());

        // Once the plans arrive, row 1 shows the config's USD price, split as USD, 14 and .99.
        PremiumTestSupport.idle();
        View second = row(fragment, 1);
        assertEquals("USD", text(second, R.id.textPriceUnit));
        assertEquals("14", text(second, R.id.textPrice));
        assertEquals(".99", text(second, R.id.textDecimalPrice));

        // The back button switches back to Google Play, and the same row returns to its EUR price
        // with whole part 13.
        fragment.binding.backButton.performClick();
        PremiumTestSupport.idle();
        assertEquals(PaymentSource.GOOGLE_PLAY, fragment.paymentMethod);
        assertEquals("EUR", text(row(fragment, 1), R.id.textPriceUnit));
        assertEquals("13", text(row(fragment, 1), R.id.textPrice));
    }

    // job 5: coming back to the screen with billing connected queries the owned purchases (none) and the history
    @Test
    public void openingTheScreenAgainRestoresPurchases() {
        // Opens the screen and then leaves it for the calculator through the drawer. The log is
        // cleared afterwards so that only lines from the second opening are checked.
        MainActivity main = (MainActivity) PremiumTestSupport.openUpgradeScreen().requireActivity();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.CalculatorFragment, 0);
        PremiumTestSupport.idle();
        ShadowLog.clear();

        PremiumTestSupport.openFromDrawer(main);
        PremiumTestSupport.idle();

        // With billing already connected, reopening logs the owned-purchase check finding zero
        // purchases, followed by the in-app history query.
        assertTrue(logged("BillingHandler", "processPurchases: 0 purchase(s)"));
        assertTrue(logged("BillingHandler", "queryPurchases: Sku : inapp, Old : 0"));
    }

    // job 6: a free user sees the feature list; premium data (set here by the test itself) shows the expiry
    // date and the days left
    @Test
    public void premiumBadgeFollowsThePackageData() {
        // signIn returns the user id that names the Firestore package document.
        String uid = PremiumTestSupport.signIn();
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();
        assertEquals(View.VISIBLE, fragment.binding.featuresLayout.getVisibility());
        assertEquals(View.GONE, fragment.binding.layoutPremiumBadge.getVisibility());

        // The plan started 10 days ago with a 30-day period, so it expires at start + 30 days and
        // 30 - 10 = 20 days are left.
        DateTime start = new DateTime().minusDays(10);
        Map<String, Object> premium = new HashMap<>();
        premium.put("CurrentPackage", "premium");
        premium.put("Period", 30);
        premium.put("StartDate", start.toString("yyyy-MM-dd"));
        premium.put("Orders", new ArrayList<>());
        // Writes the package document at Package/uid. After idling, the screen has picked up the
        // change and shows the badge in place of the feature list.
        FirebaseFirestore.getInstance().collection("Package").document(uid).set(premium);
        PremiumTestSupport.idle();

        assertEquals(View.GONE, fragment.binding.featuresLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.layoutPremiumBadge.getVisibility());
        assertEquals("Expires on " + start.plusDays(30).toString("d MMMM, yyyy"), fragment.binding.textExpiresOn.getText().toString());
        assertEquals("20", fragment.binding.textDaysLeft.getText().toString());
    }

    /**
     * True if any log line under the tag starts with the prefix; lines with a null message are
     * skipped.
     */
    private static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
