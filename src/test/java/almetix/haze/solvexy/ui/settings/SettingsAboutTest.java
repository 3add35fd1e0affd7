/*
 * Tests the settings and about screens, each opened through the navigation drawer of a freshly
 * built MainActivity. The render choice must update the preview view, SolveXYMathView's static
 * default and a stored preference. The theme choice must apply night mode at once, store it, and
 * apply it again when the application's onCreate runs. The about screen must show its version
 * text, and its two contact buttons must start a mail chooser and a web link. Stored values are
 * read from the same preferences file the screens write to.
 */
package almetix.haze.solvexy.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.SolveXYApp;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("solve_xy_data", 0);

    /** Opens a drawer destination of MainActivity the way a user would. */
    private MainActivity open(int destination) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would, and idling lets
        // the navigation finish.
        drawer.getMenu().performIdentifierAction(destination, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void renderChoiceShowsStoredValueAndSwitchesThePreview() {
        MainActivity main = open(R.id.nav_settings);
        MaterialButtonToggleGroup group = main.findViewById(R.id.toggleListVariables);
        assertEquals(R.id.btnNative, group.getCheckedButtonId());
        SolveXYMathView preview = main.findViewById(R.id.solveXYMathView);
        assertNotNull(preview.findViewById(R.id.math_view_native));

        main.findViewById(R.id.btnWeb).performClick();
        // Choosing Web also sets the static default render type to 0, not just this preview's own
        // type.
        assertEquals(0, SolveXYMathView.DEFAULT_RENDER_TYPE);
        assertEquals(0, preview.getRenderType());
        // The preview swaps its native child for a web one whose text holds the sample formula.
        assertNull(preview.findViewById(R.id.math_view_native));
        assertTrue(((TextView) preview.findViewById(R.id.math_view_web)).getText().toString().contains("\\sqrt{b^2-4ac}"));
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // holds only if false was actually stored.
        assertEquals(false, prefs.getBoolean("pref_native_rendering_v2", true));

        main.findViewById(R.id.btnNative).performClick();
        assertEquals(1, SolveXYMathView.DEFAULT_RENDER_TYPE);
        assertNotNull(preview.findViewById(R.id.math_view_native));
        assertEquals(true, prefs.getBoolean("pref_native_rendering_v2", false));
    }

    @Test
    public void themeChoiceAppliesAtOnceIsStoredAndAppliedAtTheNextStart() {
        prefs.edit().putString("themePref", "light").commit();
        MainActivity main = open(R.id.nav_settings);
        assertEquals(R.id.btnLight, ((MaterialButtonToggleGroup) main.findViewById(R.id.toggleThemes)).getCheckedButtonId());

        main.findViewById(R.id.btnDark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Night mode changes at once, and "dark" is stored under themePref.
        assertEquals("dark", prefs.getString("themePref", null));

        // Resetting night mode and running the application's onCreate again stands for the next
        // start, which reads the stored choice back.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((SolveXYApp) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutShowsVersionAndOpensMailAndLink() {
        MainActivity main = open(R.id.nav_about);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.aboutTextVersion)).getText().toString());

        main.findViewById(R.id.buttonContactEmail).performClick();
        // getNextStartedActivity hands back started intents in order, one per call.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent arrives wrapped in the chooser, under EXTRA_INTENT, with a mailto
        // address and a subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("About SolveXY", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.buttonContactFB).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The second button opens an https link with ACTION_VIEW.
        assertEquals("https", link.getData().getScheme());
    }
}
