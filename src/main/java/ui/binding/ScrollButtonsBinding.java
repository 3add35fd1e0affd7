package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds five buttons, a math view and two toggle groups under a ScrollView root.
 */
public final class ScrollButtonsBinding implements ViewBinding {

    @NonNull
    public final ScrollView root;

    @NonNull
    public final Button button;
    @NonNull
    public final Button buttonTwo;
    @NonNull
    public final Button buttonThree;

    @NonNull
    public final Button buttonFour;

    @NonNull
    public final Button buttonFive;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final SolveXYMathView mathView;

    @NonNull
    public final MaterialButtonToggleGroup toggleOne;

    @NonNull
    public final MaterialButtonToggleGroup toggleTwo;

    /**
     * Five Buttons, four TextViews and two toggle groups share types, so argument order alone
     * decides which view lands in which field. A swap compiles silently.
     */
    public ScrollButtonsBinding(
            @NonNull ScrollView rootView,
            @NonNull Button button,
            @NonNull Button buttonTwo,
            @NonNull Button buttonTh,
            @NonNull Button buttonFor,
            @NonNull Button buttonFiv,
            @NonNull FrameLayout frame,
            @NonNull SolveXYMathView mathView,
            @NonNull TextView textView,
            @NonNull TextView textViewTwo,
            @NonNull TextView textViewThree,
            @NonNull TextView textViewFour,
            @NonNull MaterialButtonToggleGroup toggleOne,
            @NonNull MaterialButtonToggleGroup toggleTwo) {
        this.root = rootView;
        this.button = button;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonTh;
        this.buttonFour = buttonFor;
        this.buttonFive = buttonFiv;
        this.frame = frame;
        this.mathView = mathView;
        this.toggleOne = toggleOne;
        this.toggleTwo = toggleTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
