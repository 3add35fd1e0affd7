/*
 * Inflates item_step_container and exposes its LinearLayout root and the ViewFlipper inside,
 * failing early if the flipper is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import almetix.haze.solvexy.R;

/**
 * {@link ViewBinding} for {@code R.layout.item_step_container}
 */
public final class StepContainerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ViewFlipper flipper;

    public StepContainerBinding(
            @NonNull LinearLayout root,
            @NonNull ViewFlipper flipper
    ) {
        this.root = root;
        this.flipper = flipper;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static StepContainerBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach set to false makes LayoutInflater return the layout's own root
        // rather than the parent, which the cast to LinearLayout below needs; attaching is then
        // done by hand.
        View root = inflater.inflate(R.layout.item_step_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ViewFlipper flipper = root.findViewById(R.id.flipper_view);
        // A missing flipper raises NullPointerException naming the id's full resource name before
        // any binding exists; by then the root may already have been added to the parent.
        if (flipper == null) {
            String missingId = root.getResources().getResourceName(R.id.flipper_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new StepContainerBinding((LinearLayout) root, flipper);
    }
}
