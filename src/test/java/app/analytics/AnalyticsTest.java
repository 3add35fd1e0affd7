/*
 * Checks that starting MainActivity logs a fragment_view event for the calculator, and that
 * AnalyticsHandler.logEvent attaches the signed-in user's email only when its third argument is
 * true. Evidence is read from log lines under the FirebaseAnalytics tag, where each event and its
 * parameters appear together in one message.
 */
package app.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import almetix.haze.solvexy.ui.MainActivity;

/** Screen views and the app's events reach Firebase Analytics, as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsTest {

    /**
     * True when a single log line contains every given part, so the parts are checked as one event
     * and not matched across different lines.
     */
    private static boolean logged(String... parts) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> {
            for (String part : parts) if (!log.msg.contains(part)) return false;
            return true;
        });
    }

    @Test
    public void screenViewsAndEventsReachAnalyticsWithTheEmailOnlyWhenAsked() {
        // Signing out first and pointing AuthState at the same FirebaseAuth makes the startup
        // event go out with no user.
        FirebaseAuth.getInstance().signOut();
        AuthState.getInstance().auth = FirebaseAuth.getInstance();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("logEvent: fragment_view", "message=calculator"));

        // nanoTime makes the address new on each run, so creating the account cannot clash with an
        // existing user.
        String email = "analytics" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        AnalyticsHandler.getInstance().logEvent("p_feature_dialog", "Steps", true);
        assertTrue(logged("logEvent: p_feature_dialog", "message=Steps", "email=" + email));

        AnalyticsHandler.getInstance().logEvent("fragment_view", "answer", false);
        assertTrue(logged("logEvent: fragment_view", "message=answer"));
        // No answer event may carry an email, which shows that passing false leaves it out even
        // while a user is signed in.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .noneMatch(log -> log.msg.contains("message=answer") && log.msg.contains("email=")));
    }
}
