/*
 * Wraps item_no_items_found, a FrameLayout holding one TextView, which inflate builds and then
 * looks up by the id text.
 */
package almetix.haze.solvexy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import almetix.haze.solvexy.R;

/**
 * Binds a FrameLayout with a single TextView; getRoot returns the FrameLayout, and both fields are
 * final.
 */
public final class ItemNoItemsFoundBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView text;

    public ItemNoItemsFoundBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView text ) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoItemsFoundBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the call returns the FrameLayout itself, which the cast relies
        // on. The manual addView then attaches it and needs a non-null parent only when
        // attachToParent is true.
        View v = inflater.inflate(R.layout.item_no_items_found, parent, false);
        if (attachToParent) parent.addView(v);
        return new ItemNoItemsFoundBinding((FrameLayout) v, v.findViewById(R.id.text));
    }

}
