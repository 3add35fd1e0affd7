/*
 * Walks the app's start-up screens from Loading, at most five of them, and reports each one on
 * standard output and as a PNG. The loop in start hands each activity to show, then takes the next
 * started intent, tapping Continue once if nothing was started. It builds the next activity from
 * that intent. Native graphics mode and the fixed 360x640 dp xhdpi device let root.draw produce a
 * real image at a steady size.
 */
package almetix.haze.solvexy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import almetix.haze.solvexy.ui.startup.Loading;

/**
 * Starts the app the way Android would (README: the start command): launches {@link Loading},
 * follows each activity it forwards to (pressing Continue where a screen waits for it), and for
 * each screen prints the activity, the fragment shown and the visible texts, and writes a PNG under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so it is on screen before
        // the first step.
        Activity activity = Robolectric.buildActivity(Loading.class).setup().get();
        // Stops after five screens or when no next activity is found, so a chain of forwarding
        // screens cannot run forever.
        for (int step = 1; activity != null && step <= 5; step++) {
            idle();
            show(step, activity);
            // A null intent means this screen is waiting for the user.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // A waiting screen without a Continue button ends the walk; with one, a single tap
                // and an idle decide whether a next screen follows.
                View button = activity.findViewById(R.id.buttonContinue);
                if (button == null) break;
                button.performClick();
                idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next activity gets the started intent itself, so any extras it carries reach it.
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(int step, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + step + ": " + name);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // For a navigation host, the primary navigation child is the destination on
                // screen; other fragments have none and are reported as themselves. Only fragments
                // that have a view are printed.
                Fragment shown = fragment.getChildFragmentManager().getPrimaryNavigationFragment();
                if (shown == null) shown = fragment;
                if (shown.getView() != null) System.out.println("   fragment: " + shown.getClass().getName());
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("   texts: " + texts);
        if (activity.getTitle() != null) System.out.println("   title: " + activity.getTitle());

        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a width or
        // height of zero. Files are named by step and class, for example 1-Loading.png.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + step + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and everything under them are skipped, and empty TextViews add nothing.
        // Children are visited in order, so the texts follow the view tree depth first.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
