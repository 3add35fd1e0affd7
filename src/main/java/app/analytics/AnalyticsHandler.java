/*
 * Sends named events to Firebase Analytics through a lazily created shared instance, optionally
 * tagging each event with the signed-in user's e-mail read from AuthState. Nothing is sent until a
 * caller assigns the analytics field. Errors while reading the e-mail or logging the event are
 * caught, so callers never see an exception.
 */
package app.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHandler {

    private static final String TAG = "AnalyticsHandler";
    public static AnalyticsHandler instance;

    public FirebaseAnalytics analytics;

    /**
     * Logs an analytics event.
     *
     * @param id  name of event
     * @param msg optional message for the event
     * @param log whether to attach the signed-in user's e-mail
     */
    @SuppressWarnings("SameParameterValue")
    public void logEvent(String id, String msg, boolean log) {

        // Returns silently while analytics is unset, so events logged before setup are dropped,
        // not queued.
        if (analytics == null) {
            return;
        }

        String email = null;

        if (log && AuthState.getInstance().isSignedIn()) {
            try {
                email = AuthState.getInstance().auth.getCurrentUser().getEmail();
            } catch (Exception e) {
                // ignored
            }
        }

        try {
            Bundle bundle = new Bundle();
            // Keys are added only when their values exist, so an event with no message and no
            // e-mail is sent with an empty bundle.
            if (email != null) {
                bundle.putString("email", email);
            }

            if (msg != null) {
                bundle.putString("message", msg);
            }

            analytics.logEvent(id, bundle);
            Log.d(TAG, "logEvent: Logged");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AnalyticsHandler getInstance() {
        if (instance == null) {
            instance = new AnalyticsHandler();
        }

        return instance;
    }

}
