/*
 * Groups a LinearLayout root with a button and a math view so they are passed around together;
 * there is no inflate method, so the caller finds the views and builds the binding.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

public final class ButtonMathBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final SolveXYMathView mathView;


    public ButtonMathBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton button,
            @NonNull SolveXYMathView mathView) {
        this.rootView = rootView;
        this.button = button;
        this.mathView = mathView;
    }

    /**
     * Returns the LinearLayout given to the constructor as the top view.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
