/*
 * Holds the views of a layout made of a LinearLayout and one RecyclerView, both handed straight to
 * the constructor.
 */
package app.core.main.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a LinearLayout holding one RecyclerView; getRoot returns the LinearLayout, and both fields
 * are final.
 */
public final class StepsFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RecyclerView list;


    public StepsFragmentBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        // root and list alias rootView and recyclerView, so either pair of names reaches the same
        // two views.
        this.root = rootView;
        this.list = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
