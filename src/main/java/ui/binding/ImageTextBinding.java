/*
 * Holds a LinearLayout root with one text view and one image view, each reachable under two field
 * names.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView charsText;

    @NonNull
    public final ImageView charsImage;

    @NonNull
    public final TextView answerText;

    @NonNull
    public final ImageView answerTextImage;

    public ImageTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView charsText,
            @NonNull ImageView charsImage
    ) {
        this.rootView = rootView;
        this.charsText = charsText;
        this.charsImage = charsImage;
        // answerText and answerTextImage are the same objects as charsText and charsImage, not
        // extra views, so setting text or an image through either name changes the one view.
        this.answerText = charsText;
        this.answerTextImage = charsImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }


}
