/*
 * At creation the activity first sets up app-wide state: the history storage context, the math
 * rendering mode, analytics and ads. It then shows its layout and ties the toolbar and drawer to
 * the navigation controller. Last, it gives the premium manager callbacks that open the upgrade
 * screen or show a dialog. navController and appBarConfiguration, set in onCreate, are read again
 * by onSupportNavigateUp.
 */
package almetix.haze.solvexy.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.InitializationListener;
import app.analytics.AnalyticsHandler;
import app.history.HistoryRepository;
import app.ui.common.FalseProvider;

import premium.manager.PremiumManager;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.settings.SettingsFragment;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * The app's main screen: hosts the navigation graph under a toolbar, with a drawer that reaches
 * the top-level screens, and joins the app-wide parts that need an activity.
 */
public final class MainActivity extends AppCompatActivity {

    private NavController navController;
    private AppBarConfiguration appBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryRepository.INSTANCE.setAppContext(getApplicationContext());
        // Set before setContentView, so the value is in place when the layout is inflated. It is 1
        // when settings choose native rendering, otherwise 0.
        SolveXYMathView.DEFAULT_RENDER_TYPE = SettingsFragment.isNativeRendering(this) ? 1 : 0;
        AnalyticsHandler.getInstance().analytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, InitializationListener.INSTANCE);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = host.getNavController();
        // The four ids are top-level destinations, where the toolbar shows the drawer icon instead
        // of an up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.CalculatorFragment, R.id.nav_upgrade, R.id.nav_settings, R.id.nav_about)
                .setOpenableLayout((DrawerLayout) findViewById(R.id.drawer_layout))
                .setFallbackOnNavigateUpListener(new FalseProvider(() -> false))
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController((NavigationView) findViewById(R.id.nav_view), navController);

        PremiumManager manager = PremiumManager.getInstance();
        // These listeners hold this activity and its navController. Each onCreate assigns them
        // again, so a recreated activity replaces the earlier ones.
        manager.plansListener = () -> navController.navigate(R.id.nav_upgrade);
        manager.messageListener = (title, message, level) -> new MaterialAlertDialogBuilder(this)
                .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI handles up first, opening the drawer on a top-level destination or going
        // back otherwise. The default activity behaviour runs only when it returns false.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }
}
