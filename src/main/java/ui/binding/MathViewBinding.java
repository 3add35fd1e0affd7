/*
 * Pairs a FrameLayout root with the one math view it holds; the caller supplies both, since no
 * inflate method exists here.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

public final class MathViewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final SolveXYMathView mathView;

    public MathViewBinding(
            @NonNull FrameLayout rootView,
            @NonNull SolveXYMathView mathView) {
        this.rootView = rootView;
        this.mathView = mathView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
