/*
 * Starts a PayHere checkout for a plan chosen in UpgradeFragment's package list. For a signed-in
 * user it builds an InitRequest from the auth profile, a country taken from the SIM or network,
 * and the plan's price and title, then opens PHMainActivity for a result. The request code comes
 * from BillingHandler.FEATURE_CODES at the plan's position in BillingHandler's product list. A
 * plan missing from that list reports an error, and no activity starts. A user who is not signed
 * in gets a warning dialog.
 */
package app.billing.ui;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.analytics.AuthState;
import app.billing.BillingHandler;

import almetix.haze.adspackage.ui.UpgradeFragment;

import java.util.ArrayList;
import java.util.Locale;

import lk.payhere.androidsdk.PHConfigs;
import lk.payhere.androidsdk.PHMainActivity;
import lk.payhere.androidsdk.model.InitRequest;
import lk.payhere.androidsdk.model.Item;

public final class PayHereListener implements UpgradeFragment.PackageAdapter.PlanSelectListener {
    private final UpgradeFragment fragment;

    public PayHereListener(UpgradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPlanSelected(BillingHandler.ProductInfo productInfo) {
        if (AuthState.getInstance().isSignedIn()) {
            BillingHandler billingHandler = BillingHandler.getInstance();
            String name = "";
            String email = "";
            // If reading the profile throws, name and email stay "".
            try {
                name = AuthState.getInstance().auth.getCurrentUser().getDisplayName();
                email = AuthState.getInstance().auth.getCurrentUser().getEmail();
            } catch (Exception e) {
            }

            // The display name splits at its first space: "Ann Lee" gives firstName "Ann" and a
            // lastName of everything from the space on. A name with no space becomes firstName
            // whole, with lastName "Unknown".
            int spaceIndex = name.indexOf(' ');
            String firstName, lastName;
            if (spaceIndex != -1) {
                firstName = name.substring(0, spaceIndex);
                lastName = name.substring(spaceIndex);
            } else {
                firstName = name;
                lastName = "Unknown";
            }

            // The country lookup prefers the SIM ISO code, then the network ISO code, and skips
            // the network check on CDMA phones. Any exception leaves countryCode null.
            String countryCode = null;
            Context context = fragment.requireContext();
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String sim = manager.getSimCountryIso();
                // Only two-letter codes are accepted, lowercased with Locale.US so the result does
                // not depend on the device locale.
                if (sim != null && sim.length() == 2) {
                    countryCode = sim.toLowerCase(Locale.US);
                } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountry = manager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        countryCode = networkCountry.toLowerCase(Locale.US);
                    }
                }

            } catch (Exception e) {
            }
            // The two-letter code becomes a country name in the default locale; for example "lk"
            // gives "Sri Lanka" in English. Without a code the fixed text is used.
            String country = countryCode != null ? new Locale("", countryCode).getDisplayCountry() : "Unspecified country";

            int index = -1;
            String merchantOrderID = "PH.ODR.%s%s.AT.%s";
            // Joins the product type name, its index and the current time in milliseconds: a type
            // named PLAN with index 2 at time 1000 gives PH.ODR.PLAN2.AT.1000.
            merchantOrderID = String.format(merchantOrderID, productInfo.type.name(), productInfo.index, System.currentTimeMillis());
            InitRequest request = new InitRequest();
            request.setMerchantId("YOUR_MERCHANT_ID");
            request.setMerchantSecret("YOUR_MERCHANT_SECRET");
            request.setAmount(productInfo.price);
            request.setCurrency("USD");
            request.setOrderId(merchantOrderID);
            request.setItemsDescription(productInfo.title);
            request.getCustomer().setFirstName(firstName);
            request.getCustomer().setLastName(lastName);
            request.getCustomer().setEmail(email);
            request.getCustomer().setPhone("Unspecified No");
            request.getCustomer().getAddress().setAddress("Unspecified address");
            request.getCustomer().getAddress().setCity("Unspecified city");
            request.getCustomer().getAddress().setCountry(country);
            // The single item reuses the order ID as its item ID, with quantity 1 at the plan
            // price, matching the request amount.
            request.getItems().add(new Item(merchantOrderID, productInfo.title, 1, productInfo.price));

            Intent intent = new Intent(fragment.requireContext(), PHMainActivity.class);
            intent.putExtra("INTENT_EXTRA_DATA", request);
            // Switches the SDK's global base URL to its live endpoint before the activity is built
            // to start.
            PHConfigs.setBaseUrl(PHConfigs.LIVE_URL);

            // Plans are matched by sku and the first match wins; a null list or no match leaves
            // index at -1.
            ArrayList<BillingHandler.ProductInfo> packages = billingHandler.products.getValue();
            if (packages != null) {
                int i = 0;
                while (i < packages.size()) {
                    if (packages.get(i).sku.equals(productInfo.sku)) {
                        index = i;
                        break;
                    } else {
                        ++i;
                    }
                }
            }

            if (index == -1) {
                billingHandler.notifyResult("Package not found !", "There is an internal error. Please try again later.", ResultCallback.MessageLevel.ERROR);
            } else {
                // FEATURE_CODES is indexed by list position, so it needs an entry for every
                // position in the products list.
                fragment.startActivityForResult(intent, BillingHandler.FEATURE_CODES[index]);
            }

        } else {
            fragment.showResultDialog("Sign in first", "Please sign in before making a purchase", ResultCallback.MessageLevel.WARNING);
        }
    }
}
