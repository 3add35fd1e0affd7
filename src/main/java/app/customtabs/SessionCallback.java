package app.customtabs;

import android.os.Binder;

/**
 * The session callback a custom tabs client hands to newSession; only its Binder stub is passed on.
 */
public interface SessionCallback {

    abstract class Stub extends Binder implements SessionCallback {
    }
}
