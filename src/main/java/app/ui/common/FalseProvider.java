package app.ui.common;

import i.u.v.c;

import m.q.c.h_2;

/**
 * Always reports false; the callback passed to the constructor is ignored.
 */
public final class FalseProvider implements c.b {
    public FalseProvider(m.q.b.a callback) {}

    @Override // i.u.v.c.b
    public final boolean a() {
        Boolean bool = Boolean.FALSE;
        h_2.b(bool, "invoke(...)");
        return bool.booleanValue();
    }
}
