package almetix.haze.solvexy.ui.answer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.startup.Loading;
import almetix.haze.solvexy.ui.views.SolveXYMathView;
import premium.manager.PackageData;
import premium.manager.PremiumManager;

/** Test helpers: start the app as a user would, use the calculator, read the answer and steps screens. */
public final class Screens {
    private Screens() {
    }

    /** Loading (which sets up the premium packages), then the main screen it opens. */
    public static MainActivity launch() {
        PremiumManager.instance = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("solve_xy_data", 0).edit()
                .putBoolean("pref_welcome_viewed_v2", true).commit();
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Runs what is due on the main thread, frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static NavController nav(MainActivity main) {
        return NavHostFragment.findNavController(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void openSteps(MainActivity main, int stepsId) {
        Bundle args = new Bundle();
        args.putInt("stepsId", stepsId);
        nav(main).navigate(R.id.stepsFragment, args);
        idle();
    }

    /** Types on the calculator's keyboard, key by key; '\n' is the ENTER key (a new equation). */
    public static void type(MainActivity main, String keys) {
        View keyboard = main.findViewById(R.id.smartInput);
        for (char c : keys.toCharArray()) {
            Button key = findKey(keyboard, c == '\n' ? "ENTER" : String.valueOf(c));
            assertNotNull("key " + c, key);
            key.performClick();
            idle();
        }
    }

    private static Button findKey(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button key = findKey(((ViewGroup) view).getChildAt(i), text);
                if (key != null) return key;
            }
        }
        return null;
    }

    /** Taps Solve, waits for the solver (it runs off the main thread), then taps Explain. */
    public static void solveAndExplain(MainActivity main) throws InterruptedException {
        TextView fab = main.findViewById(R.id.fabSolve);
        fab.performClick();
        for (int i = 0; i < 500 && !"Explain".contentEquals(fab.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        fab.performClick();
        idle();
    }

    /** A finger tap: touch down and up on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
    }

    /** Holds the premium package, as the package data loaded for a paying user would say. */
    public static void holdPremium() {
        PackageData data = new PackageData();
        data.currentPackage = "premium";
        PremiumManager.getInstance().packageData.setValue(data);
    }

    public static List<View> rows(View list) {
        RecyclerView recycler = (RecyclerView) list;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    /** The view with this id in a row or page, not looking into nested lists (sub-steps). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V own(View view, int id) {
        if (view.getId() == id) return (V) view;
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = own(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return (V) found;
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) own(row, id)).getText().toString();
    }

    public static String latex(View row, int id) {
        return ((SolveXYMathView) own(row, id)).getLatex();
    }
}
