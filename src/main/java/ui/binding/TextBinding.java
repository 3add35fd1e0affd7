package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a FrameLayout with a single TextView; getRoot returns the FrameLayout, and both fields are
 * final.
 */
public final class TextBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView text;

    public TextBinding(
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

}
