package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class AnswerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final Button button;

    @NonNull
    public final Button buttonTwo;

    @NonNull
    public final TextView textView;

    /**
     * The two Buttons share a type; swapping them compiles but binds the wrong views.
     */
    public AnswerBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView textView,
            @NonNull Button button,
            @NonNull Button buttonTwo,
            @NonNull AppCompatImageView imageView,
            @NonNull TextView textViewTwo,
            @NonNull TextView textViewThree,
            @NonNull TextView textViewFour
            ) {
        this.root = rootView;
        this.button = button;
        this.buttonTwo = buttonTwo;
        this.textView = textView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
