package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Binds a layout rooted at a LinearLayout; getRoot returns rootView.
 */
public final class ButtonGroupBinding implements ViewBinding {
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


    /**
     * The two Buttons and the two LinearLayouts share types, so only argument order keeps each
     * view in its field; a swap still compiles.
     */
    public ButtonGroupBinding(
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
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
