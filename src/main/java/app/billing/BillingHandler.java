/*
 * Receives purchase results from the billing client, checks each purchased item against an RSA
 * signature and an order-id prefix, and turns accepted items into premium upgrades and saved
 * orders. One shared instance is reached through getInstance. init starts a ProductLoader that
 * downloads the product configuration from Firebase Storage and hands it to listeners on the main
 * thread. processPurchases and handlePurchase later read the products list, publicKey and
 * orderPrefix, and billingClient must be assigned before any purchase is consumed. User-facing
 * outcomes go through showMessage to the optional messageView callback, and notable cases are also
 * logged to analytics.
 */
package app.billing;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.analytics.AnalyticsHandler;
import premium.manager.PackageData;
import premium.manager.PremiumManager;
import app.billing.ui.ResultCallback;

import androidx.lifecycle.MutableLiveData;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;


/**
 * Handles product purchase updates
 */
public class BillingHandler {

    public static final int[] FEATURE_CODES = {11001, 11010, 11011, 11100, 11101, 11110, 11111};

    public boolean isLoading = false;

    private static final String TAG = "BillingHandler";
    /**
     * Created lazily by getInstance; every later call returns this same object, so all the state
     * below is shared across the app.
     */
    public static BillingHandler instance;
    public BillingClient billingClient;
    /**
     * Loaded product catalogue. handlePurchase walks it to find the entry whose sku matches a
     * purchase, and a purchase with no match is left unfinalised.
     */
    public MutableLiveData<ArrayList<ProductInfo>> products = new MutableLiveData<>();
    public ResultCallback messageView;
    public boolean isReady = false;

    // Base64 encoded RSA public key used to verify purchase signatures
    public String publicKey = null;

    // Order ids must start with this prefix unless it is blank
    public String orderPrefix = "GPA.33";
    /**
     * Null until init runs; after that it is a two-element array whose elements both start as
     * false.
     */
    public MutableLiveData<boolean[]> paymentMethodFlags;

    public static BillingHandler getInstance() {
        if (instance == null) {
            instance = new BillingHandler();
        }
        return instance;
    }

    /**
     * Starts loading the product data
     *
     * @param context  context used by the billing connection
     */
    public void init(Context context) {
        // The loader runs on the shared AsyncTask thread pool, so init returns before any product
        // data arrives. The setValue call below needs the caller to be on the main thread, as
        // LiveData requires.
        BillingHandler handler = this;
        ProductLoader productLoader = new ProductLoader(new BillingConnector(handler, context), null);
        productLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        paymentMethodFlags = new MutableLiveData<>();
        paymentMethodFlags.setValue(new boolean[]{false, false});
    }


    //consumes a purchase token
    public final void consumePurchase(String purchaseToken) {
        // Consumption is asynchronous and its outcome goes to NoOpPurchaseListener.INSTANCE, so
        // this method returns without waiting and reports nothing itself.
        Log.d(TAG, "consumePurchase: ...");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        NoOpPurchaseListener consumePurchaseListener = NoOpPurchaseListener.INSTANCE;
        billingClient.consumeAsync(consumeParams, consumePurchaseListener);
    }

    //process purchase changed event
    public final void onPurchasesUpdated(BillingResult billingResult,
                                         List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + ", " + billingResult.getDebugMessage());
        // Only the four listed codes are handled; any other response code falls out of the switch,
        // leaving only the debug log line above.
        switch (responseCode) {
            case 0: // OK
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case 1: // user canceled
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7: // item already owned
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5: // developer error
                Log.e(TAG, "onPurchasesUpdated: Developer error");
                break;
        }
    }

    //Check purchases are valid or not.
    public final void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
            return;
        }

        // This first pass only counts purchases for logging. For example, three purchases with one
        // acknowledged log acknowledged=1 unacknowledged=2.
        int acknowledgedCounter = 0;
        int acknowledgedNotCounter = 0;

        for (Purchase p : purchases) {
            Purchase purchase = p;
            if (p.isAcknowledged()) {
                Log.d(TAG, "logAcknowledgementStatus: Sku " + purchase.getSku() + "is acknowledged");
                acknowledgedCounter++;
            } else {
                Log.d(TAG, "logAcknowledgementStatus: Sku " + purchase.getSku() + "is NOT acknowledged");
                acknowledgedNotCounter++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter + " unacknowledged=" + acknowledgedNotCounter);

        for (Purchase p : purchases) {
            // Each purchase has its own try, so an exception from one (a malformed key or
            // signature string, a null order id) is printed and the loop moves on to the next
            // purchase.
            try {
                // purchase state: 1 = purchased, 2 = pending
                if (p.getPurchaseState() == 1) {
                    // Both checks must pass. Because of the short-circuit, the order id is only
                    // examined for purchases whose JSON verifies against publicKey.
                    if (verifySignature(p.getSignature(), p.getOriginalJson()) && isPayloadValid(p.getOrderId())) {
                        //apply the purchase
                        handlePurchase(p);
                    } else {
                        Log.d(TAG, "handlePurchase: Unable to verify");
                        AnalyticsHandler.getInstance().logEvent("invalid_purchase", "unverified. OID : " + p.getOrderId(), true);
                        showMessage("Invalid Purchase",
                                "Your purchase can't be validated.\nPlease contact developer with your payment reciept",
                                ResultCallback.MessageLevel.ERROR);
                    }
                } else if (p.getPurchaseState() == 2) {
                    Log.d(TAG, "handlePurchase: Payment pending...");
                    showMessage("Payment pending",
                            "Your recent payment is pending and it will updated when payment process success",
                            ResultCallback.MessageLevel.WARNING);
                    consumePurchase(p.getPurchaseToken());
                    AnalyticsHandler.getInstance().logEvent("pending_payment", "OID : " + p.getOrderId(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the RSA key from publicKey on every call: it Base64-decodes the key with default
     * flags and reads it as an X.509 SubjectPublicKeyInfo. It then checks a SHA1withRSA signature
     * over the purchase JSON, encoded with the platform default charset. A signature that does not
     * match returns false; a malformed key or signature string throws instead, and
     * processPurchases catches it.
     */
    public boolean verifySignature(String signature, String signedData) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(this.publicKey, 0)));
        java.security.Signature signatureVerifier = java.security.Signature.getInstance("SHA1withRSA");
        signatureVerifier.initVerify(publicKey);
        signatureVerifier.update(signedData.getBytes());
        return signatureVerifier.verify(Base64.decode(signature, 0));
    }

    /**
     * Accepts any order id when orderPrefix is blank after trimming; otherwise the trimmed id must
     * begin with the untrimmed prefix. With "GPA.33", " GPA.3312-x" passes because it is trimmed
     * first, while "GPA.34-x" fails.
     */
    public boolean isPayloadValid(String payload) {
        return orderPrefix.trim().equals("") || payload.trim().startsWith(orderPrefix);
    }

    //function for apply changes after a purchase complete
    public final void handlePurchase(Purchase purchase) {
        PackageData.Order.OrderStatus orderStatus = PackageData.Order.OrderStatus.VALIDATED;

        PackageData.Order o = new PackageData.Order();
        o.oid = purchase.getOrderId();
        o.purchaseDate = purchase.getPurchaseTime();
        o.token = purchase.getPurchaseToken();
        o.sku = purchase.getSku();
        o.status = PackageData.Order.OrderStatus.WAITING;
        o.provider = PaymentSource.GOOGLE_PLAY;
        o.sign = purchase.getSignature();
        o.json = purchase.getOriginalJson();

        try {
            // If products has not been loaded yet, getValue returns null and the loop throws. The
            // catch leaves the order as WAITING, so it is still saved below and the warning is
            // shown.
            for (ProductInfo p : products.getValue()) {
                if (p.sku.equals(o.sku)) {
                    // The purchase is consumed as soon as its sku matches, before
                    // PremiumManager.upgrade runs. Only the first matching product is used, and
                    // the status changes only after both calls return.
                    consumePurchase(o.token);
                    PremiumManager.getInstance().upgrade(p);
                    o.status = orderStatus;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every path that reaches here adds and saves the order, whether it is VALIDATED or still
        // WAITING.
        PremiumManager premiumManager = PremiumManager.getInstance();
        PackageData packageData = premiumManager.packageData.getValue();
        Log.d("PremiumManager", "addOrder: curr");
        packageData.addOrder(o);
        premiumManager.savePackageData(packageData);
        if (o.status != orderStatus) {
            showMessage("Payment pending",
                    "Your payment is success but did not upgrade your package. Please try restart the app.",
                    ResultCallback.MessageLevel.WARNING);
            AnalyticsHandler.getInstance().logEvent("not_finalized_order", "OID : " + o.oid, true);
        }
    }

    public final void showMessage(String title, String message, ResultCallback.MessageLevel error) {
        ResultCallback messageView = this.messageView;
        // Delivers to messageView when one is set and always writes the debug log, so messages
        // still appear in the log when no callback is attached.
        if (messageView != null) {
            messageView.onResult(title, message, error);
        }
        Log.d(TAG, "showMessage: " + title + " ," + message + ", " + error);
    }

    public final void notifyResult(String title, String message, ResultCallback.MessageLevel level) {
        showMessage(title, message, level);
    }

    public interface Listener {

    }

    /**
     * One purchasable product. handlePurchase compares its sku with the purchase's sku and passes
     * the whole entry to PremiumManager.upgrade.
     */
    public static class ProductInfo {
        public ProductType type;
        public int index;
        public String title;
        public String description;
        public String sku;
        public SkuDetails skuDetails;
        public double price;
    }

    /**
     * Background task that only starts the configuration download. The result arrives later
     * through Firebase task listeners, not through the value doInBackground returns, which is
     * always null.
     */
    public static class ProductLoader extends AsyncTask {

        public static final int SUCCESS;
        public ProductLoader.Callback callback;

        static {
            SUCCESS = 0;
        }

        public ProductLoader(ProductLoader.Callback callback, BillingSetupListener listener) {
            this.callback = callback;
        }

        /**
         * Runs on the thread pool chosen in init but only builds references and registers
         * listeners before returning. Both listeners run on the main thread through
         * TaskExecutors.MAIN_THREAD.
         */
        @Override
        public Object doInBackground(Object[] connectors) {
            Log.d(TAG, "doInBackground: Start loading data");
            StorageReference rootRef = FirebaseStorage.getInstance().getReference();

            StorageReference productsRef = rootRef.child("upgrade/products_v01.data");
            StorageReference publicKeyRef = rootRef.child("upgrade/pubkey_v01.data");

            // getBytes fails the task if the file is larger than the 1048576-byte (1 MiB) limit,
            // and that failure goes to the failure listener instead of the success one.
            Task<byte[]> download = productsRef.getBytes(1048576L);
            ConfigSuccessListener successListener = new ConfigSuccessListener(this, publicKeyRef);
            Task<byte[]> task = download;
            Executor executor = TaskExecutors.MAIN_THREAD;
            task.addOnSuccessListener(executor, successListener);
            task.addOnFailureListener(executor, ProductLoadFailureListener.INSTANCE);
            return null;
        }

        public interface Callback {
        }
    }
}
