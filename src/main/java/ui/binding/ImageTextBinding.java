package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds a LinearLayout holding one text view and one image view. All three are fixed at
 * construction, and getRoot returns the LinearLayout.
 */
public final class ImageTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView charsText;

    @NonNull
    public final ImageView charsImage;

    public ImageTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView charsText,
            @NonNull ImageView charsImage
    ) {
        this.rootView = rootView;
        this.charsText = charsText;
        this.charsImage = charsImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }


}
