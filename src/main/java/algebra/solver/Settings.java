/*
 * Provides Settings.DEFAULT, a stateless Companion instance that the solver passes as the settings
 * argument to ExpressionSolver calls.
 */
package algebra.solver;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Settings {
    public static final Companion DEFAULT = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
