/*
 * Exposes one shared Companion instance, DEFAULT, which carries no state; the marker constructor
 * only delegates to the private one.
 */
package algebra.solver;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Constants {
    public static final Companion DEFAULT = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
