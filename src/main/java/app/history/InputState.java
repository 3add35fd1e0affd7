package app.history;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(input, "input");
        this.input = input;
        this.count = count;
    }
}
