package unnamed;

import m.q.b.l_2;
import m.q.c.h_2;
import m.q.c.i_2;

public final class ErrorIgnoringHandler extends i_2 implements l_2 {
    public static final ErrorIgnoringHandler SILENT = new ErrorIgnoringHandler(0);
    public static final ErrorIgnoringHandler SILENT_ALT = new ErrorIgnoringHandler(1);
    public final int variant;

    public ErrorIgnoringHandler(int variant) {
        super(1);
        this.variant = variant;
    }

    /**
     * Variants 0 and 1 behave the same: the argument is cast to Throwable and null is returned.
     * Any other variant throws a NullPointerException.
     */
    @Override
    public final Object c(Object o) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant == 1) {
                h_2.f((Throwable)o, "it");
                return null;
            }
            throw null;
        }
        h_2.f((Throwable)o, "it");
        return null;
    }
}
