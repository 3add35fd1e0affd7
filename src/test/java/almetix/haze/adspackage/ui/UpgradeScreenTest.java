package almetix.haze.adspackage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import app.billing.PaymentSource;
import premium.manager.PremiumManager;
import premium.manager.PremiumTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

    @Before
    public void setUp() {
        PremiumTestSupport.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(UpgradeFragment fragment, int position) {
        RecyclerView list = fragment.binding.productList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    // job 1: opened from the main menu, the screen loads the config, connects billing and shows the plans
    // with Google Play's prices
    @Test
    public void listsPlansWithGooglePlayPrices() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        assertEquals(View.VISIBLE, fragment.binding.productList.getVisibility());
        assertEquals(View.GONE, fragment.binding.priceLayout.getVisibility());
        assertEquals(2, fragment.binding.productList.getAdapter().getItemCount());
        View first = row(fragment, 0);
        assertEquals("Premium for 30 days", text(first, R.id.textTitle));
        assertEquals("Step-by-step solutions, no ads and multi-graph plots for 30 days", text(first, R.id.textDescription));
        assertEquals("EUR", text(first, R.id.textPriceUnit));
        assertEquals("1", text(first, R.id.textPrice));
        assertEquals(".79", text(first, R.id.textDecimalPrice));
    }

    // job 1: the premium dialog's "see plans" (PremiumManager.plansListener) opens the screen too
    @Test
    public void seePlansOpensTheUpgradeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PremiumManager.getInstance().plansListener.onPlansRequested();
        UpgradeFragment fragment = PremiumTestSupport.shownUpgradeScreen(main);
        PremiumTestSupport.idle();

        assertEquals(2, fragment.binding.productList.getAdapter().getItemCount());
    }

    // job 2: the config flags show the three payment buttons; choosing a card switches to the config's USD prices
    @Test
    public void choosingCardPaymentRebuildsThePlansInUsd() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();
        assertEquals(View.VISIBLE, fragment.binding.backButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.buyButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.shareButton.getVisibility());

        fragment.binding.shareButton.performClick();
        PremiumTestSupport.idle();

        assertEquals(PaymentSource.PAY_HERE, fragment.paymentMethod);
        View second = row(fragment, 1);
        assertEquals("USD", text(second, R.id.textPriceUnit));
        assertEquals("14", text(second, R.id.textPrice));
        assertEquals(".99", text(second, R.id.textDecimalPrice));
    }

    // a payment button tapped once the config has shown it, but before the plans arrive, leaves an empty list
    @Test
    public void paymentButtonTappedBeforePlansArriveShowsNoPlans() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreenWithoutWaiting();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (fragment.binding.shareButton.getVisibility() != View.VISIBLE) {
            looper.runOneTask();
        }
        assertNull(fragment.packages);

        fragment.binding.shareButton.performClick();
        row(fragment, 0);

        assertEquals(PaymentSource.PAY_HERE, fragment.paymentMethod);
        assertEquals(0, fragment.binding.productList.getAdapter().getItemCount());
    }

    // job 5: opening the screen with billing connected queries the owned purchases and logs the history
    @Test
    public void openingTheScreenRestoresPurchases() {
        PremiumTestSupport.openUpgradeScreen(); // connects billing
        ShadowLog.clear();

        PremiumTestSupport.openUpgradeScreen();

        assertTrue(logged("BillingHandler", "processPurchases: 0 purchase(s)"));
        assertTrue(logged("BillingHandler", "queryPurchases: Sku : inapp, Old : 0"));
    }

    // job 6: a free (signed-out) user sees the feature list, not the premium badge
    @Test
    public void freeUserSeesTheFeatureList() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        assertEquals(View.VISIBLE, fragment.binding.featuresLayout.getVisibility());
        assertEquals(View.GONE, fragment.binding.footerLayout.getVisibility());
        assertFalse(fragment.signedIn);
        assertEquals("SIGN IN", ((TextView) fragment.requireView().findViewById(R.id.button_sign_in_out)).getText().toString());
        assertEquals("Visa", ((TextView) fragment.requireView().findViewById(R.id.btnVisa)).getText().toString());
    }

    // job 6: premium data (set here by the test itself) shows the expiry date and the days left
    @Test
    public void premiumUserSeesExpiryAndDaysLeft() {
        String uid = PremiumTestSupport.signIn();
        DateTime start = new DateTime().minusDays(10);
        Map<String, Object> premium = new HashMap<>();
        premium.put("CurrentPackage", "premium");
        premium.put("Period", 30);
        premium.put("StartDate", start.toString("yyyy-MM-dd"));
        premium.put("Orders", new ArrayList<>());
        FirebaseFirestore.getInstance().collection("Package").document(uid).set(premium);

        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        assertEquals(View.GONE, fragment.binding.featuresLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.footerLayout.getVisibility());
        assertEquals("Expires on " + start.plusDays(30).toString("d MMMM, yyyy"), fragment.binding.subtitleText.getText().toString());
        assertEquals("20", fragment.binding.descriptionText.getText().toString());
    }

    private static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
