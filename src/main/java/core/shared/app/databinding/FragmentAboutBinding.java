/*
 * Gives the about screen typed access to its version text and two contact buttons. inflate finds
 * these by id, and each is stored under a generic field and an id-named alias.
 */
package core.shared.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.R;

public final class FragmentAboutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final Button button;

    @NonNull
    public final Button buttonTwo;

    @NonNull
    public final TextView textView;

    // The same views under their ids in fragment_about, the names the callers use.
    @NonNull
    public final Button buttonContactEmail;

    @NonNull
    public final Button buttonContactFB;

    @NonNull
    public final TextView aboutTextVersion;

    /**
     * The two Buttons share a type; swapping them compiles but binds the wrong views.
     */
    public FragmentAboutBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView textView,
            @NonNull Button button,
            @NonNull Button buttonTwo,
            @NonNull AppCompatImageView imageView,
            @NonNull TextView textViewTwo,
            @NonNull TextView textViewThree,
            @NonNull TextView textViewFour
            ) {
        // The image view and the three extra TextView arguments are kept in no field; inflate
        // passes null for all four.
        this.root = rootView;
        this.button = button;
        this.buttonTwo = buttonTwo;
        this.textView = textView;
        this.buttonContactEmail = button;
        this.buttonContactFB = buttonTwo;
        this.aboutTextVersion = textView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    public static FragmentAboutBinding inflate(LayoutInflater i, ViewGroup p, boolean a) {
        // Constructor order differs from field order: the version text comes first, then the email
        // button, then the second contact button.
        View v = i.inflate(R.layout.fragment_about, p, a);
        return new FragmentAboutBinding((RelativeLayout) v, v.findViewById(R.id.aboutTextVersion),
                v.findViewById(R.id.buttonContactEmail), v.findViewById(R.id.buttonContactFB), null, null, null, null);
    }
}
