/*
 * Follows the launch path from Loading through WelcomeActivity to MainActivity, then checks that a
 * later Loading goes straight to MainActivity. Steps are linked only by the intents each activity
 * starts, the shared preferences and SolveXYMathView's static default. The steps must therefore
 * run in this order within one test.
 */
package almetix.haze.solvexy.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.button.MaterialButtonToggleGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static Intent next(Activity activity) {
        // Pops the next intent the activity started, failing if there is none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void firstRunWelcomesThenMainAndLaterRunsGoStraightToMain() {
        Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
        Intent toWelcome = next(loading);
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        ((MaterialButtonToggleGroup) welcome.findViewById(R.id.toggleButton)).check(R.id.btnNo);
        // Picking No stores false for native rendering, and MainActivity then starts with default
        // render type 0.
        welcome.findViewById(R.id.buttonContinue).performClick();
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(app.getSharedPreferences("solve_xy_data", 0).getBoolean("pref_native_rendering_v2", true));
        Intent toMain = next(welcome);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertNotNull(main.getSupportActionBar());
        assertEquals(0, SolveXYMathView.DEFAULT_RENDER_TYPE);

        Activity later = Robolectric.buildActivity(Loading.class).setup().get();
        // Once the welcome choice is done, a later launch skips the welcome screen.
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
    }
}
