package app.history;

import kotlin.jvm.internal.Intrinsics;

public final class InputState {
    public final MathInputField input;
    /**
     * position and value start at 0 and stay mutable; input and width are fixed.
     */
    public int position;
    public float value;
    public final int width;

    public InputState(MathInputField input, int width) {
        super();
        Intrinsics.checkNotNullParameter(input, "input");
        this.input = input;
        this.width = width;
    }
}
