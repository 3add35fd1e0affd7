package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds one step row under a FrameLayout root: two arrows, two math views and description texts.
 */
public final class StepsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView arrow;
    @NonNull
    public final ImageView arrowTwo;

    @NonNull
    public final LinearLayout constant;

    @NonNull
    public final SolveXYMathView mathView;
    @NonNull
    public final SolveXYMathView mathViewTwo;

    @NonNull
    public final TextView description;
    @NonNull
    public final TextView descriptionTwo;

    /**
     * The arguments come in runs of the same type (ImageViews, math views, TextViews), so their
     * order must follow the layout.
     */
    public StepsBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView arrow,
            @NonNull ImageView arrowTwo,
            @NonNull LinearLayout constant,
            @NonNull SolveXYMathView mathView,
            @NonNull SolveXYMathView mathViewTwo,
            @NonNull TextView description,
            @NonNull TextView textView,
            @NonNull TextView descriptionThree) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.arrowTwo = arrowTwo;
        this.constant = constant;
        this.mathView = mathView;
        this.mathViewTwo = mathViewTwo;
        this.description = description;
        // descriptionTwo takes the second TextView argument, textView.
        this.descriptionTwo = textView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }


}
