/*
 * Wraps one row of item_history_item for the history list. inflate looks up the row's views by id
 * and passes them, with the root, to the constructor. The constructor stores each view under a
 * generic name and again under its layout id's name, so the two fields of each pair hold the same
 * object.
 */
package almetix.haze.solvexy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds one history row under a FrameLayout root: two icons, two math views and texts.
 */
public final class ItemHistoryItemBinding implements ViewBinding {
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

    // The same views under their ids in item_history_item, the names the history dialog uses.
    @NonNull
    public final ImageView imageViewBookmark;

    @NonNull
    public final ImageView imageViewClose;

    @NonNull
    public final LinearLayout layoutConstants;

    @NonNull
    public final SolveXYMathView mathViewConstants;

    @NonNull
    public final SolveXYMathView mathview;

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textTitle;

    /**
     * The arguments come in runs of the same type (ImageViews, math views, TextViews), so their
     * order must follow the layout.
     */
    public ItemHistoryItemBinding(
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
        // From here each field repeats a generic one from above, so changing a view through
        // mathview, for example, changes mathViewTwo as well. textTitle takes descriptionThree,
        // which has no generic field of its own.
        this.imageViewBookmark = arrow;
        this.imageViewClose = arrowTwo;
        this.layoutConstants = constant;
        this.mathViewConstants = mathView;
        this.mathview = mathViewTwo;
        this.textDate = description;
        this.textTitle = descriptionThree;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHistoryItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the call returns the FrameLayout root itself, which the cast
        // below relies on. The addView that follows attaches it and needs a non-null parent only
        // in that case.
        View v = inflater.inflate(R.layout.item_history_item, parent, false);
        if (attachToParent) parent.addView(v);
        // Arguments follow the constructor's order. The bookmark and close icons fill the two
        // ImageView slots, and the constants layout and its math view come before mathview.
        // textDate and textTitle sit in the first and third TextView slots.
        return new ItemHistoryItemBinding((FrameLayout) v, v.findViewById(R.id.imageViewBookmark), v.findViewById(R.id.imageViewClose),
                v.findViewById(R.id.layoutConstants), v.findViewById(R.id.mathViewConstants), v.findViewById(R.id.mathview),
                v.findViewById(R.id.textDate), null, v.findViewById(R.id.textTitle));
    }


}
