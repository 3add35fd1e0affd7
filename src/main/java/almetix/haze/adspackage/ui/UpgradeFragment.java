/*
 * A premium-upgrade screen that shows the signed-in Firebase user, lists purchasable packages
 * through the nested PackageAdapter, shows the expiry badge of an active premium package, and
 * records PayHere payments that return through onActivityResult. onCreateView binds every view by
 * hand into ProductPageBinding, starts BillingHandler, and registers lifecycle-bound observers and
 * click listeners, each handed this fragment. The binding field is the state these pieces share.
 * Every public method here reads binding, so each needs onCreateView to have run first. The
 * paymentMethod field decides which purchase listener the adapter gets and where each row's price
 * comes from.
 */
package almetix.haze.adspackage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.imageview.ShapeableImageView;

import app.analytics.AnalyticsHandler;
import app.analytics.AuthState;
import app.billing.BillingHandler;
import app.billing.PaymentSource;
import app.billing.PurchaseHistoryLogger;
import app.billing.ui.AuthButtonClickListener;
import app.billing.ui.BillingFlowListener;
import app.billing.ui.ButtonStateObserver;
import app.billing.ui.ImageLoadTask;
import app.billing.ui.MessageListener;
import app.billing.ui.PayHereListener;
import app.billing.ui.PaymentMethodListener;
import app.billing.ui.ProductObserver;
import app.billing.ui.ResultCallback;
import app.billing.ui.SkuClickListener;
import app.billing.ui.SkuListObserver;
import app.databinding.ProductItemBinding;
import app.databinding.ProductPageBinding;
import premium.manager.PackageData;
import premium.manager.PremiumManager;

import almetix.haze.solvexy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.firebase.auth.FirebaseUser;

import lk.payhere.androidsdk.PHResponse;
import lk.payhere.androidsdk.model.StatusResponse;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Many helper classes (observers, listeners, MessageListener) are constructed with this fragment,
 * so its public fields and final methods are the surface they can reach.
 */
public class UpgradeFragment extends Fragment {
    /**
     * Read by setPaymentMethod to build the adapter and never assigned here. It may be null, in
     * which case the adapter reports zero rows.
     */
    public ArrayList<BillingHandler.ProductInfo> packages;
    /**
     * Assigned only in onCreateView. Calling refreshUser, setPaymentMethod or updatePremiumBadge
     * before that dereferences null.
     */
    public ProductPageBinding binding;
    public static final int NO_RESULT = 0;
    /**
     * Set by onCreateView from AuthState and recomputed by refreshUser. It picks the label of the
     * sign-in/sign-out button.
     */
    public boolean signedIn = false;


    /**
     * Starts as Google Play and is replaced through setPaymentMethod. The adapter keeps its own
     * copy, so a change only takes effect with the next adapter.
     */
    public PaymentSource paymentMethod = PaymentSource.GOOGLE_PLAY;

    /**
     * Reads the current Firebase user, hands its uid (or null) to PremiumManager, and fills the
     * name, email and photo views or their signed-out placeholders. An exception inside the block
     * is printed and swallowed, so signedIn keeps whatever value it had before the failing step.
     */
    public final void refreshUser() {

        try {
            // A null user means nobody is signed in, and the else branch clears the PremiumManager
            // user.
            FirebaseUser user = AuthState.getInstance().auth.getCurrentUser();
            if (user != null) {
                PremiumManager.getInstance().setUser(user.getUid());
                binding.textUserName.setText(user.getDisplayName());
                binding.textUserEmail.setText(user.getEmail());
                // A user without a photo still gets an ImageLoadTask, just with a null address
                // instead of a URL string.
                if (user.getPhotoUrl() != null)
                    new ImageLoadTask(binding.productImage).execute(user.getPhotoUrl().toString());
                else
                    new ImageLoadTask(binding.productImage).execute((String) null);
                // This is reached only after every view update above succeeded.
                signedIn = true;

            } else {
                signedIn = false;
                PremiumManager.getInstance().setUser(null);
                binding.textUserName.setText("No user");
                binding.textUserEmail.setText("Please sign in before purchase");
                binding.productImage.setImageResource(R.drawable.ic_baseline_person_24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the button label is updated even when loading the user
        // failed.
        binding.restoreButton.setText(signedIn ? "SIGN OUT" : "SIGN IN");
    }


    /**
     * Shows a Material dialog whose icon depends on the level: ERROR gets the error icon and any
     * other level gets the crown. If building or showing the dialog throws, for example when
     * requireActivity fails because the fragment is detached, a long toast with only the message
     * is tried instead. If that fails too, nothing is shown.
     */
    public final void showResultDialog(String title, String message, ResultCallback.MessageLevel messageLevel) {
        try {
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(title)
                    .setIcon(messageLevel == ResultCallback.MessageLevel.ERROR ? R.drawable.ic_error_outline_24dp : R.drawable.ic_crown_48dp)
                    .setMessage(message)
                    .setPositiveButton("ok", null)
                    .show();
        } catch (Exception e) {
            try {
                Toast.makeText(requireActivity(),message,Toast.LENGTH_LONG).show();
            } catch (Exception e2) {

            }
        }


    }

    /**
     * Stores the method and always installs a fresh adapter. Google Play rows get a
     * BillingFlowListener and every other source gets a PayHereListener, and the adapter receives
     * the same method so its price formatting matches.
     */
    public final void setPaymentMethod(PaymentSource paymentMethod) {
        this.paymentMethod = paymentMethod;


        // The list is made visible only once packages exist. With null packages the adapter is
        // still set but shows no rows.
        if (packages != null) {
            binding.productList.setVisibility(View.VISIBLE);
        }

        if (paymentMethod == PaymentSource.GOOGLE_PLAY)
            binding.productList.setAdapter(new PackageAdapter(packages, new BillingFlowListener(this),this.paymentMethod));
        else binding.productList.setAdapter(new PackageAdapter(packages, new PayHereListener(this),this.paymentMethod));

    }

    /**
     * When premium is true, packageData must be non-null because its start and period are read.
     * onCreateView calls this with false and null, which works because only the premium branch
     * touches packageData. Non-premium hides the badge views and shows the features list instead.
     */
    public final void updatePremiumBadge(boolean premium, PackageData packageData) {
        if (premium) {
            binding.featuresLayout.setVisibility(View.GONE);

            // Expiry is the start plus period days. For example, a start with a 30-day period
            // expires exactly 30 days later, at the same time of day as the start.
            DateTime start = new DateTime(packageData.startDate);

            DateTime exp = start.plusDays(packageData.period);
            binding.textExpiresOn.setText("Expires on " + exp.toString("d MMMM, yyyy"));
            // Days.daysBetween counts only whole days between now and expiry, so one is added. On
            // the final day less than 24 hours remain, 0 whole days are counted, and 1 is shown.
            // Exactly ten days before expiry shows 11.
            binding.textDaysLeft.setText(String.valueOf(Days.daysBetween(new DateTime(), exp).getDays() + 1));

            binding.layoutPremiumBadge.setVisibility(View.VISIBLE);
            binding.textExpiresOn.setVisibility(View.VISIBLE);
            binding.textDaysLeft.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.featuresLayout.setVisibility(View.VISIBLE);
            binding.layoutPremiumBadge.setVisibility(View.GONE);
            binding.textExpiresOn.setVisibility(View.GONE);
            binding.textDaysLeft.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.GONE);
        }

    }


    /**
     * The incoming resultCode is only logged; success is judged from the PHResponse in the intent.
     * An intent that is null or lacks the result extra leads only to that log line.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2000 only needs the user info refreshed; the others carry a PayHere result
        if (requestCode == 2000) {
            refreshUser();
        } else {

            // messageLevel starts as ERROR and is only ever set to ERROR on these paths, so every
            // message shown here uses the error icon.
            BillingHandler billingHandler = BillingHandler.getInstance();
            ResultCallback.MessageLevel messageLevel = ResultCallback.MessageLevel.ERROR;
            if (intent != null && intent.hasExtra("INTENT_EXTRA_RESULT")) {
                // The extra is stored as a Serializable, so it is cast back to PHResponse.
                PHResponse response = (PHResponse) intent.getSerializableExtra("INTENT_EXTRA_RESULT");

                if (response != null && response.isSuccess()) {
                    // This fixed text is logged after the order is handled, and it does not
                    // include any values from the response.
                    StringBuilder sb = new StringBuilder();
                    sb.append("Activity result:");
                    sb.append("StatusResponse{status=0, paymentNo=0}");
                    String str = sb.toString();
                    int index;

                    // the position of the request code in FEATURE_CODES selects the purchased package
                    int type = 0;
                    // A linear search over FEATURE_CODES. If requestCode equals the third entry,
                    // index becomes 2 and the third product is the one purchased. If no entry
                    // matches, index is -1.
                    while (true) {
                        if (type >= BillingHandler.FEATURE_CODES.length) {
                            index = -1;
                            break;
                        }
                        if (BillingHandler.FEATURE_CODES[type] == requestCode) {
                            index = type;
                            break;
                        }
                        ++type;
                    }
                    // Products come from the current value of the BillingHandler LiveData, which
                    // is null until a list has been posted.
                    List<BillingHandler.ProductInfo> products = billingHandler.products.getValue();
                    // An unmatched code, a missing list, or a list too short for the index all end
                    // in the error message and an analytics event, and no order is recorded.
                    if (index == -1 || products == null || products.size() <= index) {
                        messageLevel = ResultCallback.MessageLevel.ERROR;
                        billingHandler.showMessage("Package not found !", "There was an internal error. Please contact developer if your upgrade unsuccessful", messageLevel);
                        AnalyticsHandler.getInstance().logEvent("packages_not_found_ph", null, true);
                    } else {
                        BillingHandler.ProductInfo product = products.get(index);

                        PackageData.Order orderData = new PackageData.Order();
                        // The response data is cast to StatusResponse, and its payment number,
                        // converted to a string, becomes the order id.
                        orderData.oid = String.valueOf(((StatusResponse) response.getData()).getPaymentNo());
                        orderData.purchaseDate = System.currentTimeMillis();
                        orderData.sku = product.sku;
                        // The order is stored as already VALIDATED with PayHere as provider, since
                        // the successful PHResponse is what counts as proof of payment here.
                        orderData.status = PackageData.Order.OrderStatus.VALIDATED;
                        orderData.provider = PaymentSource.PAY_HERE;
                        PremiumManager premiumManager = PremiumManager.getInstance();
                        // The order is appended to the current package data and saved before
                        // upgrade is called, so the stored order exists by the time the upgrade
                        // runs.
                        PackageData packageData = premiumManager.packageData.getValue();
                        Log.d("PremiumManager", "addOrder: curr");
                        packageData.addOrder(orderData);
                        premiumManager.savePackageData(packageData);
                        PremiumManager.getInstance().upgrade(product);
                    }
                    Log.d("BillingHandler", str);
                } else {
                    // A failed response without data is treated as an unsupported payment method
                    // and reported to the user. Other failures, including a null response, are
                    // only logged.
                    if (response != null && response.getData() == null) {
                        messageLevel = ResultCallback.MessageLevel.ERROR;
                        billingHandler.showMessage("Method not valid", "Paying with VISA / MASTER card is only available method at the moment", messageLevel);
                        AnalyticsHandler.getInstance().logEvent("payhere_error", "method_not_found", true);
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("Result:");
                    sb.append(response == null ? "unkown response " : response.toString());
                    Log.d("BillingHandler", sb.toString());
                }
            }
            Log.d("BillingHandler", "notifyPayhereResult: " + resultCode);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout is bound by hand. Before each lookup, id is set to the view being fetched, so
        // if a lookup returns null the final throw can name the first missing view.
        View root = inflater.inflate(R.layout.fragment_upgrade, container, false);
        int id = R.id.btnGPay;
        Button button_google_pay = root.findViewById(R.id.btnGPay);
        if (button_google_pay != null) {
            id = R.id.btnMaster;
            Button btnMaster = root.findViewById(R.id.btnMaster);
            if (btnMaster != null) {
                id = R.id.btnVisa;
                Button btnVisa = root.findViewById(R.id.btnVisa);
                if (btnVisa != null) {
                    id = R.id.button_sign_in_out;
                    Button button_sign_in_out = root.findViewById(R.id.button_sign_in_out);
                    if (button_sign_in_out != null) {
                        id = R.id.divider2;
                        View imageView3 = root.findViewById(R.id.divider2);
                        if (imageView3 != null) {
                            id = R.id.imageView;
                            AppCompatImageView imageView = root.findViewById(R.id.imageView);
                            if (imageView != null) {
                                id = R.id.image_view_user_dp;
                                ShapeableImageView shapeableImageView = root.findViewById(R.id.image_view_user_dp);
                                if (shapeableImageView != null) {
                                    id = R.id.layoutFreeBadge;
                                    LinearLayout linearLayout = root.findViewById(R.id.layoutFreeBadge);
                                    if (linearLayout != null) {
                                        id = R.id.layoutLoadingPlans;
                                        LinearLayout linearLayout2 = root.findViewById(R.id.layoutLoadingPlans);
                                        if (linearLayout2 != null) {
                                            id = R.id.layoutPremiumBadge;
                                            LinearLayout linearLayout3 = root.findViewById(R.id.layoutPremiumBadge);
                                            if (linearLayout3 != null) {
                                                id = R.id.progressBar;
                                                ProgressBar progressBar = root.findViewById(R.id.progressBar);
                                                if (progressBar != null) {
                                                    id = R.id.recyclerPackages;
                                                    RecyclerView recyclerView = root.findViewById(R.id.recyclerPackages);
                                                    if (recyclerView != null) {
                                                        id = R.id.textDaysLeft;
                                                        TextView textView = root.findViewById(R.id.textDaysLeft);
                                                        if (textView != null) {
                                                            id = R.id.textExpiresOn;
                                                            TextView textView2 = root.findViewById(R.id.textExpiresOn);
                                                            if (textView2 != null) {
                                                                id = R.id.textPlanTitle;
                                                                TextView textView3 = root.findViewById(R.id.textPlanTitle);
                                                                if (textView3 != null) {
                                                                    id = R.id.text_user_email;
                                                                    TextView text_user_email = root.findViewById(R.id.text_user_email);
                                                                    if (text_user_email != null) {
                                                                        id = R.id.text_user_name;
                                                                        TextView text_user_name = root.findViewById(R.id.text_user_name);
                                                                        if (text_user_name != null) {
                                                                            id = R.id.textView;
                                                                            TextView textView_1 = root.findViewById(R.id.textView);
                                                                            if (textView_1 != null) {
                                                                                id = R.id.textView2;
                                                                                TextView textView2_1 = root.findViewById(R.id.textView2);
                                                                                if (textView2_1 != null) {
                                                                                    id = R.id.textView3;
                                                                                    TextView textView3_1 = root.findViewById(R.id.textView3);
                                                                                    if (textView3_1 != null) {
                                                                                        id = R.id.textView4;
                                                                                        TextView textView4 = root.findViewById(R.id.textView4);
                                                                                        if (textView4 != null) {
                                                                                            id = R.id.textView5;
                                                                                            TextView textView5 = root.findViewById(R.id.textView5);
                                                                                            if (textView5 != null) {
                                                                                                id = R.id.textXDays;
                                                                                                TextView textXDays = root.findViewById(R.id.textXDays);
                                                                                                if (textXDays != null) {
                                                                                                    id = R.id.toggleButton;
                                                                                                    MaterialButtonToggleGroup materialButtonToggleGroup = root.findViewById(R.id.toggleButton);
                                                                                                    if (materialButtonToggleGroup != null) {
                                                                                                        id = R.id.webview_upgrade;
                                                                                                        WebView webView = root.findViewById(R.id.webview_upgrade);
                                                                                                        if (webView != null) {
                                                                                                            // The layout root is cast to ScrollView, so the
                                                                                                            // layout's root element must be a ScrollView or this
                                                                                                            // throws ClassCastException.
                                                                                                            binding = new ProductPageBinding((ScrollView) root, button_google_pay, btnMaster, btnVisa, button_sign_in_out, imageView3, imageView, shapeableImageView, linearLayout, linearLayout2, linearLayout3, progressBar, recyclerView, textView, textView2, textView3, text_user_email, text_user_name, textView_1, textView2_1, textView3_1, textView4, textView5, textXDays, materialButtonToggleGroup, webView);
                                                                                                            // Two analytics events are logged on every view
                                                                                                            // creation: a generic view event and an
                                                                                                            // upgrade-specific one.
                                                                                                            AnalyticsHandler.getInstance().logEvent("fragment_view", "upgrade", false);
                                                                                                            AnalyticsHandler.getInstance().logEvent("upgrade_view", null, true);
                                                                                                            // The label is first set from AuthState, then
                                                                                                            // refreshUser below recomputes signedIn and the
                                                                                                            // label from the Firebase user.
                                                                                                            binding.restoreButton.setOnClickListener(new AuthButtonClickListener(this));
                                                                                                            signedIn = AuthState.getInstance().isSignedIn();
                                                                                                            if (signedIn)
                                                                                                                binding.restoreButton.setText("SIGN OUT");

                                                                                                            // The screen starts in the non-premium state until
                                                                                                            // package data arrives.
                                                                                                            updatePremiumBadge(false, null);
                                                                                                            refreshUser();
                                                                                                            // Billing is initialised only when BillingHandler is
                                                                                                            // not already loading, so recreating the view during
                                                                                                            // a load does not start a second one.
                                                                                                            if (!BillingHandler.getInstance().isLoading) {
                                                                                                                BillingHandler.getInstance().init(requireActivity());
                                                                                                            }
                                                                                                            // The list stays hidden behind the loading layout.
                                                                                                            // setPaymentMethod is what makes it visible once
                                                                                                            // packages exist.
                                                                                                            binding.productList.setVisibility(View.GONE);
                                                                                                            binding.layoutLoadingPlans.setVisibility(View.VISIBLE);

                                                                                                            // The message sink is replaced on each view
                                                                                                            // creation, so BillingHandler messages go to the
                                                                                                            // latest instance of this fragment.
                                                                                                            BillingHandler.getInstance().messageView = new MessageListener(this);

                                                                                                            // query owned in-app purchases, then the purchase history
                                                                                                            BillingHandler billingHandler = BillingHandler.getInstance();
                                                                                                            // This runs only when billing is not ready yet but a
                                                                                                            // client already exists. Both loops make exactly one
                                                                                                            // pass, over the single "inapp" type.
                                                                                                            if (!billingHandler.isReady && billingHandler.billingClient != null) {
                                                                                                                String[] skuTypes = {"inapp"};
                                                                                                                for (int i = 0; i < 1; i++) {
                                                                                                                    String skuType = skuTypes[i];
                                                                                                                    BillingClient client = billingHandler.billingClient;
                                                                                                                    Purchase.PurchasesResult result;
                                                                                                                    // queryPurchases is a synchronous call that returns
                                                                                                                    // the purchases the client knows about, together
                                                                                                                    // with a BillingResult.
                                                                                                                    result = client.queryPurchases(skuType);
                                                                                                                    List<Purchase> purchases = result.getPurchasesList();
                                                                                                                    // A null purchase list skips the hand-off. Otherwise
                                                                                                                    // every order id is logged and the list is passed to
                                                                                                                    // onPurchasesUpdated as if it had come from a
                                                                                                                    // purchase update.
                                                                                                                    if (purchases != null) {
                                                                                                                        for (Purchase purchase : purchases) {
                                                                                                                            Log.d("BillingHandler", "queryPurchases: Pur : " + purchase.getOrderId());
                                                                                                                        }
                                                                                                                        billingHandler.onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
                                                                                                                    }
                                                                                                                }
                                                                                                                for (int i = 0; i < 1; i++) {
                                                                                                                    String skuType = skuTypes[i];
                                                                                                                    BillingClient billingClient = billingHandler.billingClient;
                                                                                                                    PurchaseHistoryLogger historyListener = new PurchaseHistoryLogger(skuType);
                                                                                                                    // The history query is asynchronous, and its result
                                                                                                                    // goes to a PurchaseHistoryLogger for the same type.
                                                                                                                    billingClient.queryPurchaseHistoryAsync(skuType, historyListener);
                                                                                                                }
                                                                                                            }

                                                                                                            // All three observers use the view lifecycle owner,
                                                                                                            // so they stop receiving updates when this view is
                                                                                                            // destroyed and are registered again with the next
                                                                                                            // one.
                                                                                                            BillingHandler.getInstance().products.observe(getViewLifecycleOwner(), new SkuListObserver(this));

                                                                                                            PremiumManager.getInstance().packageData.observe(getViewLifecycleOwner(), new ProductObserver(this));

                                                                                                            BillingHandler.getInstance().paymentMethodFlags.observe(getViewLifecycleOwner(), new ButtonStateObserver(this));


                                                                                                            // A vertical list that does not reverse. Fixed size
                                                                                                            // tells RecyclerView that adapter changes do not
                                                                                                            // change the list's own size.
                                                                                                            binding.productList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
                                                                                                            binding.productList.setHasFixedSize(true);


                                                                                                            // The toggle group listener is handed this fragment,
                                                                                                            // so checking a payment button can reach
                                                                                                            // setPaymentMethod.
                                                                                                            binding.toggleButton.addOnButtonCheckedListener( new PaymentMethodListener(this));

                                                                                                            binding.webView.getSettings().setJavaScriptEnabled(true);
                                                                                                            binding.webView.getSettings().setAllowContentAccess(true);
                                                                                                            binding.webView.getSettings().setAllowFileAccess(true);
                                                                                                            binding.webView.getSettings().setAllowFileAccessFromFileURLs(true);
                                                                                                            binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

                                                                                                            // darkTheme is true only when the theme's themeName
                                                                                                            // attribute resolves to the string "dark". A missing
                                                                                                            // attribute or a null string throws, the exception
                                                                                                            // is swallowed, and the light page is used.
                                                                                                            boolean darkTheme = false;
                                                                                                            try {
                                                                                                                TypedValue typedValue = new TypedValue();
                                                                                                                getContext().getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
                                                                                                                darkTheme = typedValue.string.equals("dark");
                                                                                                            } catch (Exception e) {

                                                                                                            }

                                                                                                            // The description page loaded into the WebView is
                                                                                                            // chosen by theme, with one address for dark and one
                                                                                                            // for light.
                                                                                                            binding.webView.loadUrl(darkTheme ? "https://storage.example/v0/b/app-bucket/o/upgrade%2FupgradeDescription_dark_v01.html?alt=media" : "https://storage.example/v0/b/app-bucket/o/upgrade%2FupgradeDescription_light_v01.html?alt=media");

                                                                                                            // binding.rootView is the root inflated above, so
                                                                                                            // the binding's views are the ones returned.
                                                                                                            return binding.rootView;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached when any lookup returned null, and id then holds the resource id whose
        // name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Renders one row per ProductInfo. Google Play rows take their price and currency from
     * SkuDetails; other sources use ProductInfo.price labelled USD. Each buy button gets a
     * SkuClickListener holding this adapter and the row position.
     */
    public static class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

        /**
         * The list reference passed in by the fragment is stored as is, not copied.
         */
        public ArrayList<BillingHandler.ProductInfo> packages;
        /**
         * BillingFlowListener and PayHereListener are passed into this slot, so both implement
         * this interface.
         */
        public PlanSelectListener listener;
        public PaymentSource paymentMethod;

        /**
         * Callback carrying the ProductInfo of the plan the user chose.
         */
        public interface PlanSelectListener {
            void onPlanSelected(BillingHandler.ProductInfo plan);
        }

        /**
         * The holder keeps the binding so onBindViewHolder does not look views up again for each
         * row.
         */
        public static class PackageViewHolder extends RecyclerView.ViewHolder {
            public ProductItemBinding binding;

            public PackageViewHolder(ProductItemBinding binding) {
                super(binding.rootView);
                this.binding = binding;
            }
        }

        public PackageAdapter(ArrayList<BillingHandler.ProductInfo> packages, PlanSelectListener listener,PaymentSource paymentMethod) {
            this.packages = packages;
            this.listener = listener;
            this.paymentMethod = paymentMethod;
        }

        @Override
        public PackageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_package, parent, false);

            int id = R.id.buttonBuyNow;
            Button buttonBuyNow = itemView.findViewById(R.id.buttonBuyNow);
            if (buttonBuyNow != null) {
                id = R.id.divider;
                View divider = itemView.findViewById(R.id.divider);
                if (divider != null) {
                    id = R.id.textDecimalPrice;
                    TextView textDecimalPrice = itemView.findViewById(R.id.textDecimalPrice);
                    if (textDecimalPrice != null) {
                        id = R.id.textDescription;
                        TextView textDescription = itemView.findViewById(R.id.textDescription);
                        if (textDescription != null) {
                            id = R.id.textPrice;
                            TextView textPrice = itemView.findViewById(R.id.textPrice);
                            if (textPrice != null) {
                                id = R.id.textPriceUnit;
                                TextView textPriceUnit = itemView.findViewById(R.id.textPriceUnit);
                                if (textPriceUnit != null) {
                                    id = R.id.textTitle;
                                    TextView textTitle = itemView.findViewById(R.id.textTitle);
                                    if (textTitle != null) {
                                        return new PackageViewHolder(new ProductItemBinding((ConstraintLayout) itemView, buttonBuyNow, divider, textDecimalPrice, textDescription, textPrice, textPriceUnit, textTitle));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
        }

        @Override
        public void onBindViewHolder(PackageViewHolder holder, int position) {
            // Any exception while binding a row hides all of that row's views instead of leaving
            // it half filled.
            try {
                // A holder recycled from a row that failed to bind shows its views again.
                holder.binding.textTitle.setVisibility(View.VISIBLE);
                holder.binding.actionButton.setVisibility(View.VISIBLE);
                holder.binding.textDecimalPrice.setVisibility(View.VISIBLE);
                holder.binding.textPriceUnit.setVisibility(View.VISIBLE);
                holder.binding.subtitleText.setVisibility(View.VISIBLE);
                holder.binding.priceText.setVisibility(View.VISIBLE);
                holder.binding.textTitle.setText(packages.get(position).title);
                holder.binding.subtitleText.setText(packages.get(position).description);

                // For any source other than Google Play, the stored price is shown as is, in USD.
                double amount = 0;
                if (paymentMethod != PaymentSource.GOOGLE_PLAY) {
                    amount = packages.get(position).price;
                    holder.binding.textPriceUnit.setText("USD");
                } else {
                    // Play prices are in micros, so dividing by one million gives the amount;
                    // 4,990,000 micros becomes 4.99.
                    amount = packages.get(position).skuDetails.getPriceAmountMicros();
                    amount /= 1000000;
                    holder.binding.textPriceUnit.setText(packages.get(position).skuDetails.getPriceCurrencyCode());
                }




                // The pattern always prints two fraction digits and does not group, so 4.99
                // becomes "4.99", 1234.5 becomes "1234.50", and 0.5 becomes ".50" with an empty
                // integer part. The split looks for the formatter's own decimal separator, so it
                // works in locales that use a comma. The whole part goes to priceText, and the
                // separator with the fraction goes to textDecimalPrice.
                DecimalFormat formatter = new DecimalFormat("#.00");
                String str = formatter.format(amount);
                int position_1 = str.indexOf(formatter.getDecimalFormatSymbols().getDecimalSeparator());
                holder.binding.priceText.setText(str.substring(0, position_1));
                holder.binding.textDecimalPrice.setText(str.substring(position_1));
                // A new listener is set on every bind, so a recycled holder always fires for its
                // current position.
                holder.binding.actionButton.setOnClickListener(new SkuClickListener(this, position));
                // The divider is hidden only on the last row and shown otherwise. A recycled
                // holder that was last, or that failed to bind, gets its divider back this way.
                if (position == (packages.size() - 1))
                    holder.binding.divider.setVisibility(View.GONE);
                else
                    holder.binding.divider.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // On failure the divider is hidden along with the rest of the row.
                e.printStackTrace();
                holder.binding.textTitle.setVisibility(View.GONE);
                holder.binding.divider.setVisibility(View.GONE);
                holder.binding.actionButton.setVisibility(View.GONE);
                holder.binding.textDecimalPrice.setVisibility(View.GONE);
                holder.binding.textPriceUnit.setVisibility(View.GONE);
                holder.binding.subtitleText.setVisibility(View.GONE);
                holder.binding.priceText.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so an adapter built before packages arrive is empty
            // instead of throwing.
            return packages == null ? 0 : packages.size();
        }
    }
}
