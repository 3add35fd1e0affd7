/*
 * Wraps the views of fragment_history_dialog so callers reach them as fields instead of repeated
 * lookups. inflate builds the view tree, finds each view by id and hands them to the constructor.
 * The constructor stores the bookmarks button and the toggle group under two names each.
 */
package almetix.haze.solvexy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;

import almetix.haze.solvexy.R;

/**
 * Binds a layout rooted at a LinearLayout; getRoot returns rootView.
 */
public final class FragmentHistoryDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroup;


    // The same views under their ids in fragment_history_dialog, the names the callers use.
    @NonNull
    public final Button btnBookmarks;

    @NonNull
    public final MaterialButtonToggleGroup toggleHistoryBookmark;

    /**
     * The two Buttons and the two LinearLayouts share types, so only argument order keeps each
     * view in its field; a swap still compiles.
     */
    public FragmentHistoryDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button button,
            @NonNull Button buttonTwo,
            @NonNull LinearLayout listLayout,
            @NonNull RecyclerView list,
            @NonNull ProgressBar progressBar,
            @NonNull MaterialButtonToggleGroup toggleGroup) {
        this.rootView = rootView;
        this.button = button;
        this.list = list;
        this.progressBar = progressBar;
        this.toggleGroup = toggleGroup;
        // btnBookmarks and button hold one object, as do toggleHistoryBookmark and toggleGroup, so
        // a listener set through either name acts on the same view.
        this.btnBookmarks = button;
        this.toggleHistoryBookmark = toggleGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, so the cast and the lookups below start from the inflated LinearLayout.
        // Attaching then happens by hand, and parent must be non-null when attachToParent is true.
        View v = inflater.inflate(R.layout.fragment_history_dialog, parent, false);
        if (attachToParent) parent.addView(v);
        return new FragmentHistoryDialogBinding((LinearLayout) v, v.findViewById(R.id.btnBookmarks), v.findViewById(R.id.btnHistory),
                v.findViewById(R.id.layoutList), v.findViewById(R.id.list), v.findViewById(R.id.progressBar), v.findViewById(R.id.toggleHistoryBookmark));
    }
}
