package premium.manager;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.firebase.firestore.FirebaseFirestore;

import app.analytics.AnalyticsHandler;
import app.billing.BillingHandler;
import app.billing.PaymentSource;
import app.billing.ui.ResultCallback;

import almetix.haze.solvexy.R;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import premium.firestore.FirestoreDocumentListener;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Class to manage premium package and features within the app for {@link #userId}<br>
 * Each users has a {@link PremiumPackage} which has a name(ex. free) and {@link FeatureEntry}(s)<br><br>
 *
 * Data is storing in Firebase Firestore. you can find them in {@code Package/<userId>} path<br>
 * Use {@link #setUser(String)} very first to initialize premium manager with a user
 *
 */
public class PremiumManager {

    public static PremiumManager instance;
    public String userId = null;
    public PremiumPackage[] packages;
    public MutableLiveData<PackageData> packageData = new MutableLiveData<>();
    public PackageLoader packageListener;
    public PremiumPackage currentPackage;
    public PlansListener plansListener;
    public ResultCallback messageListener;

    /**
     * Call this whenever use changed. (very first even if user haven't been changed)
     * @param userId Id of the user
     */
    public void setUser(String userId) {
        this.userId = userId;
        if (userId != null) {
            Map<String, Object> map = new HashMap<>();
            PackageUpdater packageUpdater = new PackageUpdater(this);
            try {//add listener for changes in firestore
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                firestore.collection("Package").document(userId).addSnapshotListener(new FirestoreDocumentListener(map, firestore, "Package", userId, packageUpdater, true));
            } catch (Exception e) {
                e.printStackTrace();
                packageUpdater.update(null);
            }
        } else {//in this case user has not been logged in still
            this.userId = null;
            currentPackage = null;
            packageData.setValue(new PackageData());//empty package data
        }
    }


    /**
     * Find a feature in the current package
     * @param feature feature name, stored with key in packages
     * @return true if the current package has the feature
     */
    public boolean hasFeature(String feature) {
        // only logs when no user is set; the result is not used
        isNotInitialized();
        if(currentPackage == null){
            return false;
        }
        for (FeatureEntry entry: currentPackage.features) {
            if(entry.key.toString().equals(feature)){
                return true;
            }
        }
        return false;
    }

    public final void invalidateOrder(PackageData.Order order) {
        PackageData data = packageData.getValue();
        if (data == null) {
            return;
        }
        order.status = PackageData.Order.OrderStatus.INVALID_ORDER;
        data.addOrder(order);
        int period = data.period;
        List<BillingHandler.ProductInfo> productInfoList = BillingHandler.getInstance().products.getValue();
        if(productInfoList != null) {
            for (BillingHandler.ProductInfo o : productInfoList) {
                if (o.sku.equals(order.sku)) {
                    period = o.index;
                    break;
                }
            }
        }
        data.period = data.period - (period + 1);
        savePackageData(data);
        sendMessage("Invalid Order !", "Your previous order (" + order.oid + ") can't be verified. Contact developer with your payment receipt. " +
                "Your actions are recorded package has changed!", ResultCallback.MessageLevel.ERROR);

        AnalyticsHandler.getInstance().logEvent("invalid_purchase", "while validation, OID : " + order.oid, true);
        checkExpiry(data);
    }

    public void revalidateOrders() {
        Log.d("PremiumManager", "revalidateOrders: ");
        PackageData data = packageData.getValue();
        if (data == null) {
            return;
        }
        if (!data.isPremium() || !BillingHandler.getInstance().isLoading) {
            return;
        }

        List<PackageData.Order> orders = new ArrayList<>();
        for (PackageData.Order order : data.orders) {
            orders.add(PackageData.Order.fromMap(order.toMap()));// this is a clone of order obj
        }
        for (PackageData.Order order : orders) {
            if (order.status == PackageData.Order.OrderStatus.VALIDATED) {//only validate validated order. else skip
                PaymentSource source = order.provider;
                if (source != PaymentSource.GOOGLE_PLAY && source != null) {
                    continue;
                }
                try {
                    if (source != null && order.oid != null && order.json != null && BillingHandler.getInstance().verifySignature(order.sign, order.json) && BillingHandler.getInstance().isPayloadValid(order.oid)) {
                        continue;
                    }
                    invalidateOrder(order);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    public final void checkExpiry(PackageData data) {
        DateTime startDate = new DateTime(data.startDate);
        DateTime endDate = startDate.plusDays(data.period);
        int day = Days.daysBetween(new DateTime(), endDate).getDays();
        if (day + 1 <= 0 && data.isPremium()) {
            data.currentPackage = "free";
            data.period = -1;
            savePackageData(data);
            sendMessage("Package Expired !", "Your premium plan is expired. Please renew your plan to continue using premium", ResultCallback.MessageLevel.WARNING);
        }
    }

    public void upgrade(BillingHandler.ProductInfo product) {
        PackageData packageData = this.packageData.getValue();
        if (packageData == null) {
            sendMessage("Unexpected Error !", "Please contact developer", ResultCallback.MessageLevel.ERROR);
            AnalyticsHandler.getInstance().logEvent("upgrade_error", "no package data", true);
            return;
        }
        boolean isExtended = packageData.currentPackage != null && packageData.currentPackage.equals("premium");
        if(!isExtended || packageData.startDate == null) {
            packageData.startDate = (new DateTime()).toString("yyyy-MM-dd");
        }
        packageData.currentPackage = "premium";
        packageData.period = packageData.period <= 0 ? product.index : (packageData.period + product.index);
        savePackageData(packageData);
        sendMessage("Upgrade Success", "Your package is successfully " + (isExtended ? "extended with " : "upgraded for ") + product.index + " days.", ResultCallback.MessageLevel.SUCCESS);
    }

    public final void savePackageData(PackageData data) {
        String uid = userId;
        Map<String, Object> map = new HashMap<>();
        if(data.currentPackage != null){
            map.put("CurrentPackage", data.currentPackage);
        }
        if(data.orders != null){
            List<Map<String, String>> orders = new ArrayList<>();
            for (PackageData.Order order : data.orders) {
                orders.add(order.toMap());
            }
            map.put("Orders", orders);
        }
        if(data.period >= 0){
            map.put("Period", data.period);
        }
        if(data.startDate != null){
            map.put("StartDate", data.startDate);
        }
        FirebaseFirestore.getInstance().collection("Package").document(uid).set(map);
    }

    /**
     * Returns the shared premium manager
     * @return PremiumManager object
     */
    public static PremiumManager getInstance() {
        if (instance == null) {
            instance = new PremiumManager();
        }
        return instance;
    }

    /**
     * Use this to check user is not initialized and {@link #setUser(String)} should call
     * @return true if initialization needed else false
     */
    public boolean isNotInitialized() {
        if (userId == null) {
            Log.e("PremiumManager", "Premium manager not initialized with a user!");
        }
        if (userId == null) {
            return true;
        }
        return false;
    }

    public final void sendMessage(String title, String message, ResultCallback.MessageLevel level) {
        if(messageListener != null){
            messageListener.onResult(title, message, level);
        }
        Log.d("PremiumManager", "sendMessage: " + title + " , " + message + " , " + level);
    }

    /**
     * Sets {@link #currentPackage} to the package named by the current {@link #packageData}
     * ("free" when it names none); leaves it unchanged while no package data is loaded.
     */
    public void refreshCurrentPackage() {
        PackageData data = packageData.getValue();
        if (data == null || packages == null) {
            return;
        }
        String name = data.currentPackage;
        if (name == null || name.trim().equals("")) {
            name = "free";
        }
        for (PremiumPackage premiumPackage : packages) {
            if (premiumPackage.name.equals(name)) {
                currentPackage = premiumPackage;
                break;
            }
        }
    }

    /**
     * OnTouchListener to call app premium dialog for unauthorized features
     */
    @SuppressWarnings("ClickableViewAccessibility")
    public static class FeatureTouchListener implements View.OnTouchListener {

        public String feature;
        public PlansListener plansListener;

        public FeatureTouchListener(String feature, PlansListener plansListener) {
            this.feature = feature;
            this.plansListener = plansListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AnalyticsHandler.getInstance().logEvent("p_feature_dialog", feature, true);
                FeatureDialogClickListener onClickListener = new FeatureDialogClickListener(this);
                new MaterialAlertDialogBuilder(v.getContext())
                        .setTitle(R.string.premium_feature_discovered_dialog_title)
                        .setIcon(R.drawable.ic_crown_48dp)
                        .setMessage(feature + "\n\n" + v.getContext().getString(R.string.premium_feature_discovered_dialog_msg))
                        .setPositiveButton(R.string.premium_feature_discovered_dialog_button_see_plans, onClickListener)
                        .show();
            }
            return true;
        }
    }

    public interface PlansListener {
        void onPlansRequested();
    }
}
