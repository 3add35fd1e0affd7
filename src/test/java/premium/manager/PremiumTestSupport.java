package premium.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import almetix.haze.adspackage.ui.UpgradeFragment;
import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.answer.Screens;
import app.analytics.AnalyticsHandler;
import app.analytics.AuthState;
import app.billing.BillingHandler;
import app.ui.startup.PremiumFeature;

/** Shared set-up for the billing and premium tests: fresh singletons, Loading's packages, the upgrade screen. */
public final class PremiumTestSupport {
    private PremiumTestSupport() {
    }

    /** Fresh singletons, nobody signed in, background tasks run at once, and the packages Loading sets up. */
    public static PremiumManager reset() {
        PremiumManager.instance = null;
        BillingHandler.instance = null;
        AuthState.instance = null;
        AnalyticsHandler.instance = null;
        FirebaseAuth.getInstance().signOut();
        AuthState.getInstance().auth = FirebaseAuth.getInstance();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        PremiumManager manager = PremiumManager.getInstance();
        ArrayList<FeatureEntry> premiumFeatures = new ArrayList<>();
        for (PremiumFeature feature : PremiumFeature.values()) {
            premiumFeatures.add(new FeatureEntry(feature, feature.toString()));
        }
        PremiumPackage[] packages = {new PremiumPackage("free"), new PremiumPackage("premium", premiumFeatures)};
        manager.packages = packages;
        manager.currentPackage = packages[0];
        manager.packageListener = new PackageLoader(manager, packages);
        return manager;
    }

    /** Signs up a new named account (new uid, so a new Firestore document), as the sign-in dialog does. */
    public static String signIn() {
        String email = "user" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().getCurrentUser()
                .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ada Lovelace").build());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from Loading, opens the upgrade screen from the drawer's Upgrade item; lets everything pending run. */
    public static UpgradeFragment openUpgradeScreen() {
        UpgradeFragment fragment = openUpgradeScreenWithoutWaiting();
        idle();
        return fragment;
    }

    /** As {@link #openUpgradeScreen()}, but what the screen started (config download, billing) is still pending. */
    public static UpgradeFragment openUpgradeScreenWithoutWaiting() {
        return openFromDrawer(Screens.launch());
    }

    /** Taps the drawer's Upgrade item and returns the screen it opens. */
    public static UpgradeFragment openFromDrawer(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        return shownUpgradeScreen(main);
    }

    /** The upgrade screen the main screen's navigation shows now. */
    public static UpgradeFragment shownUpgradeScreen(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getChildFragmentManager().executePendingTransactions();
        return (UpgradeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }
}
