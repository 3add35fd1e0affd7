// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): logs each event and its bundle to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes to Logcat; unlike Firebase Analytics, nothing is queued or uploaded and names go
     * unvalidated.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent: " + name + " " + (params == null ? "{}" : bundleToString(params)));
    }

    private static String bundleToString(Bundle params) {
        StringBuilder text = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }
}
