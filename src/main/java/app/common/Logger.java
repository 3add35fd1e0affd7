package app.common;

import android.util.Log;

/**
 * Writes the app's error messages to Logcat.
 */
public final class Logger {

    public static void logError(String message) {
        Log.e("Logger", message);
    }
}
