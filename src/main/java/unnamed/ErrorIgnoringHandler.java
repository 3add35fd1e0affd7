/*
 * Provides a one-argument Kotlin function that accepts a Throwable, checks it is non-null and
 * returns null, so the error is dropped. Variants 0 and 1 behave identically; any other variant
 * throws a NullPointerException when invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ErrorIgnoringHandler extends Lambda<Object> implements Function1<Object, Object> {
    public static final ErrorIgnoringHandler SILENT = new ErrorIgnoringHandler(0);
    public static final ErrorIgnoringHandler SILENT_ALT = new ErrorIgnoringHandler(1);
    public final int variant;

    public ErrorIgnoringHandler(int variant) {
        // Arity 1 tells the Kotlin Lambda base class this function takes one argument.
        super(1);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object o) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant == 1) {
                // A non-Throwable argument fails the cast with ClassCastException; null is
                // rejected by the check, which reports parameter name "it".
                Intrinsics.checkNotNullParameter((Throwable)o, "it");
                return null;
            }
            throw null;
        }
        Intrinsics.checkNotNullParameter((Throwable)o, "it");
        return null;
    }
}
