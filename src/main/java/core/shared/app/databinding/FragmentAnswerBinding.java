/*
 * Holds the views of the fragment_answer layout so callers reach them as fields instead of
 * searching the tree. inflate builds the layout, looks up four children by id and passes them to
 * the constructor, which stores each one under two names.
 */
package core.shared.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import almetix.haze.solvexy.R;

public final class FragmentAnswerBinding implements ViewBinding {

    @NonNull
    public final MaterialCardView linearCard;
    @NonNull
    public final ScrollView root;
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView recyclerView2;

    // The same views under their ids in fragment_answer, the names the callers use.
    @NonNull
    public final MaterialCardView cardAd1;

    @NonNull
    public final FrameLayout frameLayoutNativeAd1;

    @NonNull
    public final RecyclerView recyclerAnswers;

    @NonNull
    public final RecyclerView recyclerSimplified;

    public FragmentAnswerBinding(
            @NonNull ScrollView rootView,
            @NonNull MaterialCardView linearCard,
            @NonNull MaterialCardView materialCardView,
            @NonNull FrameLayout frameLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView recyclerView2) {
        this.root = rootView;
        this.linearCard = linearCard;
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.recyclerView2 = recyclerView2;
        // Each alias is the same object as the field assigned from the same argument, not a
        // separate view, so changes through either name affect one view.
        this.cardAd1 = linearCard;
        this.frameLayoutNativeAd1 = frameLayout;
        this.recyclerAnswers = recyclerView;
        this.recyclerSimplified = recyclerView2;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    public static FragmentAnswerBinding inflate(LayoutInflater i, ViewGroup p, boolean a) {
        // The inflated view is cast to ScrollView, so the layout's top element must be one. The
        // four ids are looked up without null checks, so an absent view reaches the constructor as
        // null.
        View v = i.inflate(R.layout.fragment_answer, p, a);
        return new FragmentAnswerBinding((ScrollView) v, v.findViewById(R.id.cardAd1), null, v.findViewById(R.id.frameLayoutNativeAd1),
                v.findViewById(R.id.recyclerAnswers), v.findViewById(R.id.recyclerSimplified));
    }

}
