/*
 * Robolectric tests of buying a plan on the upgrade screen, by Google Play and by card through
 * PayHere. Each test starts from PremiumTestSupport.reset(), opens the screen through
 * PremiumTestSupport, and then either taps a plan's Buy Now button or feeds a payment result
 * straight to the fragment. After running the main looper with PremiumTestSupport.idle(), it reads
 * the latest dialog title, the started intent or the PremiumManager package data. The sign-in
 * tests tap the same first plan twice, once signed out and once after signIn, so that order of
 * calls is part of what they check.
 */
package almetix.haze.adspackage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import almetix.haze.solvexy.R;
import app.billing.BillingHandler;
import lk.payhere.androidsdk.PHMainActivity;
import lk.payhere.androidsdk.PHResponse;
import lk.payhere.androidsdk.model.InitRequest;
import lk.payhere.androidsdk.model.StatusResponse;
import premium.manager.PackageData;
import premium.manager.PremiumManager;
import premium.manager.PremiumTestSupport;

@RunWith(RobolectricTestRunner.class)
public class UpgradePurchaseTest {
    /**
     * Runs before every test because the assertions read PremiumManager.getInstance(), which is
     * reached statically and so outlives a single test; each test needs the same starting point.
     */
    @Before
    public void setUp() {
        PremiumTestSupport.reset();
    }

    /**
     * Taps Buy Now on the plan at position 0. A RecyclerView creates row views only when it is
     * laid out, so the list is first measured at exactly 1080 px wide and at most 4000 px tall and
     * then laid out in that box. Without that layout pass, findViewByPosition(0) would return
     * null.
     */
    private static void buyFirstPlan(UpgradeFragment fragment) {
        RecyclerView list = fragment.binding.productList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.buttonBuyNow).performClick();
        PremiumTestSupport.idle();
    }

    /**
     * Taps the buy button, which the card tests rely on to put the screen into card payment before
     * any plan is bought; idling lets that switch settle before a plan is tapped.
     */
    private static UpgradeFragment openWithCardPayment() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();
        fragment.binding.buyButton.performClick();
        PremiumTestSupport.idle();
        return fragment;
    }

    // job 3: Google Play asks a signed-out user to sign in; signed in, the billing flow starts, the user
    // cancels and stays free, with the app's message
    @Test
    public void googlePlayPurchaseNeedsSignInAndACanceledOneLeavesTheUserFree() {
        // Signed out, the first tap must stop at the sign-in dialog rather than start billing.
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();
        buyFirstPlan(fragment);
        assertEquals("Sign in first", PremiumTestSupport.latestDialogTitle());

        // The same plan, now signed in: the billing flow runs and ends canceled, which shows the
        // app's Check again dialog.
        PremiumTestSupport.signIn();
        buyFirstPlan(fragment);

        assertEquals("Check again", PremiumTestSupport.latestDialogTitle());
        // A canceled purchase must leave both the premium flag and the NO_ADS feature off.
        assertFalse(PremiumManager.getInstance().packageData.getValue().isPremium());
        assertFalse(PremiumManager.getInstance().hasFeature("NO_ADS"));
    }

    // job 4: card payment asks a signed-out user to sign in; signed in, PayHere starts with the order and
    // its RESULT_CANCELED grants nothing
    @Test
    public void cardPaymentNeedsSignInAndACanceledOneGrantsNothing() {
        UpgradeFragment fragment = openWithCardPayment();
        buyFirstPlan(fragment);
        assertEquals("Sign in first", PremiumTestSupport.latestDialogTitle());
        // The host activity's shadow queues the intents it starts; none may be queued while the
        // user is signed out.
        ShadowActivity host = shadowOf(fragment.requireActivity());
        assertNull(host.getNextStartedActivity());

        PremiumTestSupport.signIn();
        buyFirstPlan(fragment);

        // Signed in, the tap starts PayHere's PHMainActivity, with the order serialized under
        // INTENT_EXTRA_DATA.
        Intent payment = host.getNextStartedActivity();
        assertEquals(PHMainActivity.class.getName(), payment.getComponent().getClassName());
        InitRequest order = (InitRequest) payment.getSerializableExtra("INTENT_EXTRA_DATA");
        // The card path charges the config's USD price, 1.99 for the first plan. The order id
        // carries the ONE_TIME30 plan in its prefix; only the prefix is checked because the rest
        // of the id varies.
        assertEquals(1.99, order.getAmount(), 0.0);
        assertEquals("USD", order.getCurrency());
        assertTrue(order.getOrderId().startsWith("PH.ODR.ONE_TIME30.AT."));

        // Creating PayHere's activity with that intent shows that it finishes at once with
        // RESULT_CANCELED. That result is then handed back to the host, as Android would do, so
        // that the fragment's result handler runs.
        Activity payHere = Robolectric.buildActivity(PHMainActivity.class, payment).create().get();
        assertTrue(payHere.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payHere).getResultCode());
        host.receiveResult(payment, Activity.RESULT_CANCELED, null);
        PremiumTestSupport.idle();

        // Nothing may be granted for a canceled card payment.
        assertFalse(PremiumManager.getInstance().packageData.getValue().isPremium());
        assertFalse(PremiumManager.getInstance().hasFeature("STEP_BY_STEP_INSTRUCTIONS"));
    }

    // purchase check: each successful card payment (handed in here by the test itself) is stored under its
    // own payment number and adds its plan's days
    @Test
    public void cardPaymentsKeepTheirPaymentNumbersAndAddTheirDays() {
        PremiumTestSupport.signIn();
        UpgradeFragment fragment = openWithCardPayment();

        // Calls the result handler directly with the first feature request code and RESULT_OK,
        // twice with different payment numbers. It idles after each call so the first payment is
        // stored before the second one arrives.
        fragment.onActivityResult(BillingHandler.FEATURE_CODES[0], Activity.RESULT_OK, payHereSuccess(111L));
        PremiumTestSupport.idle();
        fragment.onActivityResult(BillingHandler.FEATURE_CODES[0], Activity.RESULT_OK, payHereSuccess(222L));
        PremiumTestSupport.idle();

        // Two payments give two orders, kept in arrival order, with the payment numbers as their
        // ids. Each adds the first plan's 30 days, so the period is 30 + 30 = 60.
        PackageData data = PremiumManager.getInstance().packageData.getValue();
        assertEquals(2, data.orders.size());
        assertEquals("111", data.orders.get(0).oid);
        assertEquals("222", data.orders.get(1).oid);
        assertTrue(data.isPremium());
        assertEquals(60, data.period);
    }

    /**
     * Builds the success intent PayHere returns, with the payment number inside the status
     * response under INTENT_EXTRA_RESULT; the fragment stores that number as the order id.
     */
    private static Intent payHereSuccess(long paymentNo) {
        return new Intent().putExtra("INTENT_EXTRA_RESULT", new PHResponse<>(1, "ok", new StatusResponse(2, paymentNo)));
    }
}
