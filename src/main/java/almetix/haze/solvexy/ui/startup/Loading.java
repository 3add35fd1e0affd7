/*
 * Startup activity that sets up Google sign-in and Firebase auth on the shared AuthState, chooses
 * the next screen, registers a free and a premium package with PremiumManager, then moves on. When
 * signed in it waits on PremiumManager's packageData through a LoadingObserver; otherwise it moves
 * on at once. startNextActivity uses the finished flag so the next screen is started at most once.
 */
package almetix.haze.solvexy.ui.startup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import app.analytics.AuthState;

import app.ui.startup.LoadingObserver;
import app.ui.startup.PremiumFeature;

import premium.manager.FeatureEntry;
import premium.manager.PackageLoader;
import premium.manager.PremiumManager;
import premium.manager.PremiumPackage;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;

import java.util.ArrayList;

public class Loading extends AppCompatActivity {

    /**
     * Set by startNextActivity so repeated calls do nothing.
     */
    public boolean finished = false;
    /**
     * Built in onCreate before any path can call startNextActivity, which launches it.
     */
    public Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        AuthState authState = AuthState.getInstance();
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Stored on the AuthState singleton, together with the FirebaseAuth instance, for use
        // outside this activity.
        authState.signInClient = GoogleSignIn.getClient(this, options);
        authState.auth = FirebaseAuth.getInstance();

        SharedPreferences preferences = getSharedPreferences("solve_xy_data", 0);
        // The key defaults to false, so a first run leads to WelcomeActivity.
        Intent main = new Intent(this, preferences.getBoolean("pref_welcome_viewed_v2", false) ? MainActivity.class : WelcomeActivity.class); // pendingIntent to start after load
        // Data, action and extras are copied so a launch intent reaches the screen that follows.
        main.setData(getIntent().getData()); // copy intent values
        main.setAction(getIntent().getAction());
        if (getIntent().getExtras() != null) main.putExtras(getIntent().getExtras());
        // Saved-state entries are merged into the same extras and can overwrite keys of the same
        // name.
        if (savedInstanceState != null) main.putExtras(savedInstanceState); // pass the saved state along
        this.pendingIntent = main;

        // The result is discarded here.
        AuthState.getInstance().isSignedIn();
        SharedPreferences.Editor editor = getSharedPreferences("solve_xy_data", 0).edit();
        // Set right after being read, so the next launch goes to MainActivity even if the welcome
        // screen is never completed.
        editor.putBoolean("pref_welcome_viewed_v2", true);
        editor.apply();

        PremiumManager manager = PremiumManager.getInstance();
        ArrayList<FeatureEntry> premiumFeatures = new ArrayList<>();
        PremiumFeature[] features = PremiumFeature.values();
        // Takes the first three enum values, so PremiumFeature needs at least three constants or
        // this throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < 3; index++) {
            PremiumFeature feature = features[index];
            int ordinal = feature.ordinal();
            // Ordinal 0 and ordinal 2 get fixed descriptions; ordinal 1 falls back to the
            // constant's toString().
            String description = ordinal != 0 ? ordinal != 2 ? feature.toString() : "Drawing more than 2 graphs in same plot"
                    : "In depth solving / simplifying steps";
            premiumFeatures.add(new FeatureEntry(feature, description));
        }
        PremiumPackage[] packages = {new PremiumPackage("free"), new PremiumPackage("premium", premiumFeatures)};
        manager.packages = packages;
        // Every start begins on the free package.
        manager.currentPackage = packages[0];
        manager.packageListener = new PackageLoader(manager, packages);
        // Relies on getCurrentUser() being non-null whenever isSignedIn() is true.
        if (AuthState.getInstance().isSignedIn()) manager.setUser(AuthState.getInstance().auth.getCurrentUser().getUid());

        if (AuthState.getInstance().isSignedIn()) {
            try{
                // If registering the observer throws, the activity still moves on instead of
                // staying on the loading screen.
                PremiumManager.getInstance().packageData.observe(this, new LoadingObserver(this));
            } catch (Exception e) {
                e.printStackTrace();
                startNextActivity();
            }
        } else {
            startNextActivity();
        }

    }

    public final void startNextActivity() {
        // The observer and the fallback paths can both call this, and only the first call acts.
        if (this.finished) return;
        try {
            startActivity(pendingIntent);
            finish();
            // Runs after finish so the switch uses a fade instead of the default animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when startActivity threw, so a failed launch is not retried.
        finished = true;
    }

}
