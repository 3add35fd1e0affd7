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
    private PremiumManager manager;

    @Before
    public void setUp() {
        manager = PremiumTestSupport.reset();
    }

    private static void buyFirstPlan(UpgradeFragment fragment) {
        RecyclerView list = fragment.binding.productList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.buttonBuyNow).performClick();
        PremiumTestSupport.idle();
    }

    private static UpgradeFragment openWithCardPayment() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();
        fragment.binding.buyButton.performClick();
        PremiumTestSupport.idle();
        return fragment;
    }

    // job 3: Google Play without sign-in asks for it
    @Test
    public void googlePlayPurchaseNeedsSignIn() {
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        buyFirstPlan(fragment);

        assertEquals("Sign in first", PremiumTestSupport.latestDialogTitle());
    }

    // job 3: signed in, the billing flow starts; the user cancels and stays free, with the app's message
    @Test
    public void canceledGooglePlayPurchaseLeavesUserFree() {
        PremiumTestSupport.signIn();
        UpgradeFragment fragment = PremiumTestSupport.openUpgradeScreen();

        buyFirstPlan(fragment);

        assertEquals("Check again", PremiumTestSupport.latestDialogTitle());
        assertFalse(manager.packageData.getValue().isPremium());
        assertFalse(manager.hasFeature("NO_ADS"));
    }

    // job 4: card payment without sign-in asks for it
    @Test
    public void cardPurchaseNeedsSignIn() {
        UpgradeFragment fragment = openWithCardPayment();

        buyFirstPlan(fragment);

        assertEquals("Sign in first", PremiumTestSupport.latestDialogTitle());
        assertNull(shadowOf(fragment.requireActivity()).getNextStartedActivity());
    }

    // each successful card payment (handed in here by the test itself) is stored under its own payment number
    @Test
    public void cardPaymentsKeepTheirPaymentNumbers() {
        PremiumTestSupport.signIn();
        UpgradeFragment fragment = openWithCardPayment();

        fragment.onActivityResult(BillingHandler.FEATURE_CODES[0], Activity.RESULT_OK, payHereSuccess(111L));
        PremiumTestSupport.idle();
        fragment.onActivityResult(BillingHandler.FEATURE_CODES[0], Activity.RESULT_OK, payHereSuccess(222L));
        PremiumTestSupport.idle();

        PackageData data = manager.packageData.getValue();
        assertEquals(2, data.orders.size());
        assertEquals("111", data.orders.get(0).oid);
        assertEquals("222", data.orders.get(1).oid);
        assertTrue(data.isPremium());
    }

    private static Intent payHereSuccess(long paymentNo) {
        return new Intent().putExtra("INTENT_EXTRA_RESULT", new PHResponse<>(1, "ok", new StatusResponse(2, paymentNo)));
    }

    // job 4: signed in, PayHere starts with the order; its RESULT_CANCELED grants nothing
    @Test
    public void canceledCardPaymentGrantsNothing() {
        PremiumTestSupport.signIn();
        UpgradeFragment fragment = openWithCardPayment();

        buyFirstPlan(fragment);

        ShadowActivity host = shadowOf(fragment.requireActivity());
        Intent payment = host.getNextStartedActivity();
        assertEquals(PHMainActivity.class.getName(), payment.getComponent().getClassName());
        InitRequest order = (InitRequest) payment.getSerializableExtra("INTENT_EXTRA_DATA");
        assertEquals(1.99, order.getAmount(), 0.0);
        assertEquals("USD", order.getCurrency());
        assertTrue(order.getOrderId().startsWith("PH.ODR.ONE_TIME30.AT."));

        Activity payHere = Robolectric.buildActivity(PHMainActivity.class, payment).create().get();
        assertTrue(payHere.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payHere).getResultCode());
        host.receiveResult(payment, Activity.RESULT_CANCELED, null);
        PremiumTestSupport.idle();

        assertFalse(manager.packageData.getValue().isPremium());
        assertFalse(manager.hasFeature("STEP_BY_STEP_INSTRUCTIONS"));
    }
}
