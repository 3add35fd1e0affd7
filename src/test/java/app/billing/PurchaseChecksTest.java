/*
 * Feeds hand-built Play purchases into BillingHandler.onPurchasesUpdated and reads the outcome
 * from PremiumManager's package data, its features and the titles of the messages shown. Setup
 * signs a user in, loads the served billing config, and routes both the handler's and the
 * manager's messages into one list. Purchases signed with the test's own RSA key verify once
 * trustTestKey installs its public key; purchases without a signer carry a fixed signature string
 * instead. Two tests call checkExpiry and revalidateOrders directly on built data or a stored
 * order. Every step that posts work is followed by an idle, so results are in place before the
 * asserts.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.ui.ResultCallback;
import premium.manager.PackageData;
import premium.manager.PremiumManager;
import premium.manager.PremiumTestSupport;

/** The checks a Play purchase goes through; every purchase here is handed in by the test itself. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChecksTest {
    private PremiumManager manager;
    private BillingHandler billing;
    private String uid;
    /**
     * Message titles only, in order of arrival, from both the billing handler and the premium
     * manager.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        manager = PremiumTestSupport.reset();
        uid = PremiumTestSupport.signIn();
        manager.setUser(uid);
        billing = BillingHandler.getInstance();
        billing.init(RuntimeEnvironment.getApplication()); // the served config: plans, flags, the empty key
        // The config load must finish before any purchase is delivered, so its effects are applied
        // first.
        PremiumTestSupport.idle();
        ResultCallback collect = (title, message, level) -> messages.add(title);
        billing.messageView = collect;
        manager.messageListener = collect;
    }

    private static Purchase purchase(String orderId, int purchaseState, KeyPair signer) throws JSONException, GeneralSecurityException {
        // Every purchase is for premium_30_days, and the token is derived from the order id so
        // each one differs.
        String json = new JSONObject()
                .put("orderId", orderId)
                .put("productId", "premium_30_days")
                .put("purchaseToken", "token-" + orderId)
                .put("purchaseState", purchaseState)
                .put("purchaseTime", 1600000000000L)
                .toString();
        // With a signer the signature covers exactly this JSON text, which is what the handler is
        // given to verify.
        return new Purchase(json, signer == null ? "c2lnbmF0dXJl" : sign(signer, json));
    }

    private static String sign(KeyPair signer, String data) throws GeneralSecurityException {
        // SHA1withRSA over the UTF-8 bytes, Base64-encoded without line breaks, matches how the
        // signature is carried in the purchase.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** The test's own key pair, trusted in place of the (empty) served key. */
    private KeyPair trustTestKey() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key's X.509 encoding, Base64 without wrapping, replaces the handler's key, so
        // only this pair's signatures verify.
        billing.publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        return pair;
    }

    private void deliver(Purchase purchase) {
        // Response code 0 is the billing library's OK, so the purchase list is processed rather
        // than treated as an error.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        PremiumTestSupport.idle();
    }

    // job 7: with the served (empty) key no signature verifies, so the purchase is refused
    @Test
    public void purchaseIsRefusedWithoutAKeyThatVerifiesIt() throws Exception {
        deliver(purchase("GPA.3300-0000-0000-00001", 0, null));

        PackageData data = manager.packageData.getValue();
        assertFalse(data.isPremium());
        // A refused purchase leaves no orders recorded at all, not even an invalid one.
        assertNull(data.orders);
        assertFalse(manager.hasFeature("NO_ADS"));
    }

    @Test
    public void purchaseWithAForeignOrderIdIsRefused() throws Exception {
        KeyPair key = trustTestKey();

        // The signature is valid here, so only the order id's form differs from the accepted
        // purchases.
        deliver(purchase("XYZ.1234-5678", 0, key));

        assertEquals(Collections.singletonList("Invalid Purchase"), messages);
        assertFalse(manager.packageData.getValue().isPremium());
    }

    @Test
    public void verifiedPurchaseAddsThePlansDays() throws Exception {
        KeyPair key = trustTestKey();

        deliver(purchase("GPA.3300-0000-0000-00002", 0, key));

        PackageData data = manager.packageData.getValue();
        assertTrue(data.isPremium());
        // The premium_30_days product adds 30 days to a package that had none.
        assertEquals(30, data.period);
        assertEquals(PackageData.Order.OrderStatus.VALIDATED, data.orders.get(0).status);
        assertTrue(manager.hasFeature("MULTI_GRAPH_PLOT"));
    }

    @Test
    public void pendingPurchaseGrantsNothingYet() throws Exception {
        deliver(purchase("GPA.3300-0000-0000-00003", 4, trustTestKey()));

        assertEquals(Collections.singletonList("Payment pending"), messages);
        assertFalse(manager.packageData.getValue().isPremium());
    }

    @Test
    public void expiredPremiumTurnsBackToFree() {
        PackageData data = new PackageData();
        data.currentPackage = "premium";
        data.period = 30;
        // Started 40 days ago with a 30-day period, so the package ran out 10 days before today.
        data.startDate = new DateTime().minusDays(40).toString("yyyy-MM-dd");

        manager.checkExpiry(data);
        PremiumTestSupport.idle();

        assertEquals(Collections.singletonList("Package Expired !"), messages);
        assertEquals("free", manager.packageData.getValue().currentPackage);
        assertFalse(manager.hasFeature("STEP_BY_STEP_INSTRUCTIONS"));
    }

    @Test
    public void revalidationInvalidatesAStoredOrderThatFailsTheCheck() throws Exception {
        KeyPair key = trustTestKey();
        PackageData.Order order = new PackageData.Order();
        order.oid = "GPA.3300-0000-0000-00004";
        order.sku = "premium_30_days";
        order.status = PackageData.Order.OrderStatus.VALIDATED;
        order.provider = PaymentSource.GOOGLE_PLAY;
        // The stored signature was made over different JSON, so it cannot verify against
        // order.json during revalidation.
        order.json = "{\"orderId\":\"GPA.3300-0000-0000-00004\"}";
        order.sign = sign(key, "{\"orderId\":\"something else\"}");
        Map<String, Object> stored = new HashMap<>();
        stored.put("CurrentPackage", "premium");
        stored.put("Period", 60);
        stored.put("StartDate", new DateTime().toString("yyyy-MM-dd"));
        stored.put("Orders", new ArrayList<>(Collections.singletonList(order.toMap())));
        // Stored under Package/uid with the capitalised field names the manager reads back when it
        // revalidates.
        FirebaseFirestore.getInstance().collection("Package").document(uid).set(stored);
        PremiumTestSupport.idle();

        manager.revalidateOrders();
        PremiumTestSupport.idle();

        PackageData data = manager.packageData.getValue();
        assertEquals(PackageData.Order.OrderStatus.INVALID_ORDER, data.orders.get(0).status);
        // The stored 60 days lose 31, leaving 29.
        assertEquals(60 - 31, data.period);
        assertEquals(Collections.singletonList("Invalid Order !"), messages);
    }
}
