package app.history;

import m.q.c.h_2;

public final class InputState {
    public final MathInputField input;
    /**
     * position and value start at 0 and stay mutable; input and count are fixed.
     */
    public int position;
    public float value;
    public final int count;

    public InputState(MathInputField input, int count) {
        super();
        h_2.e(input, "input");
        this.input = input;
        this.count = count;
    }
}
