/*
 * Binds the views of one answer row, laid out by item_eqex_answer, to typed fields. inflate
 * creates the layout and finds six children in a fixed order; the first one absent ends the search
 * and is named in the thrown error, and only when all are present is the binding built. The
 * constructor stores each view once, except the original math view, which it keeps under two field
 * names.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

public final class AnswerItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final Chip chipShowStepsSimplification;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView imageDownArrow;
    @NonNull
    public final SolveXYMathView mathViewOriginal;

    /**
     * Same object as mathViewOriginal; the constructor sets both from one argument.
     */
    @NonNull
    public final SolveXYMathView originalMathView;
    @NonNull
    public final SolveXYMathView mathViewSimplified;
    @NonNull
    public final TextView textAnswerItemExplanation;

    public AnswerItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Chip chipShowStepsSimplification,
            @NonNull View divider,
            @NonNull ImageView imageDownArrow,
            @NonNull SolveXYMathView mathViewOriginal,
            @NonNull SolveXYMathView mathViewSimplified,
            @NonNull TextView textAnswerItemExplanation) {
        this.rootView = rootView;
        this.chipShowStepsSimplification = chipShowStepsSimplification;
        this.divider = divider;
        this.imageDownArrow = imageDownArrow;
        this.mathViewOriginal = mathViewOriginal;
        this.originalMathView = mathViewOriginal;
        this.mathViewSimplified = mathViewSimplified;
        this.textAnswerItemExplanation = textAnswerItemExplanation;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AnswerItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflated top view becomes the binding's root, cast to ConstraintLayout, so it is not
        // looked up by id.
        View root = inflater.inflate(R.layout.item_eqex_answer, parent, attachToParent);

        // Holds the id of the first view found missing; it is only read after a break out of the
        // labeled block, and every break assigns it first.
        int id;
        // Each failed lookup records its id and breaks out of this block, skipping the constructor
        // and falling through to the throw below; a complete search leaves by return instead.
        missingId:
        {
            Chip chipShowStepsSimplification = root.findViewById(R.id.chip_show_steps_simplification);
            if (chipShowStepsSimplification == null) {
                id = R.id.chip_show_steps_simplification;
                break missingId;
            }

            View divider = root.findViewById(R.id.divider);
            if (divider == null) {
                id = R.id.divider;
                break missingId;
            }

            ImageView imageDownArrow = root.findViewById(R.id.image_down_arrow);
            if (imageDownArrow == null) {
                id = R.id.image_down_arrow;
                break missingId;
            }

            SolveXYMathView mathViewOriginal = root.findViewById(R.id.math_view_original);
            if (mathViewOriginal == null) {
                id = R.id.math_view_original;
                break missingId;
            }

            SolveXYMathView mathViewSimplified = root.findViewById(R.id.math_view_simplified);
            if (mathViewSimplified == null) {
                id = R.id.math_view_simplified;
                break missingId;
            }

            TextView textAnswerItemExplanation = root.findViewById(R.id.text_answer_item_explanation);
            if (textAnswerItemExplanation == null) {
                id = R.id.text_answer_item_explanation;
                break missingId;
            }

            return new AnswerItemBinding((ConstraintLayout) root, chipShowStepsSimplification, divider,
                    imageDownArrow, mathViewOriginal, mathViewSimplified, textAnswerItemExplanation);
        }

        // getResourceName gives the full package:type/entry name, so a missing divider, for
        // example, produces a message ending in id/divider rather than a bare integer.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
