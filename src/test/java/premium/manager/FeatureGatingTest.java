/*
 * Checks feature gating in PremiumManager under Robolectric. setUp resets the shared singletons
 * through PremiumTestSupport.reset, which installs a free package first and then a premium one
 * holding every PremiumFeature. Each test therefore starts on the free package. The tests sign in
 * a free user, raise the locked-feature dialog from a touch, and switch the package data to
 * premium.
 */
package premium.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import almetix.haze.solvexy.R;

@RunWith(RobolectricTestRunner.class)
public class FeatureGatingTest {
    private PremiumManager manager;

    @Before
    public void setUp() {
        manager = PremiumTestSupport.reset();
    }

    // job 8: a signed-in free user has none of the premium features
    @Test
    public void freeUserHasNoPremiumFeature() {
        manager.setUser(PremiumTestSupport.signIn());
        // Lets the main-thread work started by setUser run before packageData is read.
        PremiumTestSupport.idle();

        assertFalse(manager.packageData.getValue().isPremium());
        assertFalse(manager.hasFeature("MULTI_GRAPH_PLOT"));
        assertFalse(manager.hasFeature("NO_ADS"));
        assertFalse(manager.hasFeature("STEP_BY_STEP_INSTRUCTIONS"));
    }

    // job 1: the premium dialog's "see plans" asks for the plans
    @Test
    public void lockedFeatureDialogLeadsToThePlans() {
        boolean[] requested = {false};
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the activity, since AppCompatActivity fails on
        // create without an AppCompat theme.
        controller.get().setTheme(R.style.Theme_SolveXY);
        AppCompatActivity activity = controller.setup().get();
        View lockedView = new View(activity);
        long now = SystemClock.uptimeMillis();

        // A bare ACTION_UP at (0, 0) is the touch fed to the listener; the callback only records
        // that the plans were asked for.
        new PremiumManager.FeatureTouchListener("In depth solving / simplifying steps", () -> requested[0] = true)
                .onTouch(lockedView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Premium feature", PremiumTestSupport.latestDialogTitle());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PremiumTestSupport.idle();

        assertTrue(requested[0]);
        // The positive button must both run the callback and close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refreshCurrentPackageFollowsThePackageData() {
        PackageData premium = new PackageData();
        premium.currentPackage = "premium";
        manager.packageData.setValue(premium);

        manager.refreshCurrentPackage();

        assertEquals("premium", manager.currentPackage.name);
        // refreshCurrentPackage is expected to pick the package named in packageData, here reset's
        // premium package, which grants NO_ADS.
        assertTrue(manager.hasFeature("NO_ADS"));
    }
}
