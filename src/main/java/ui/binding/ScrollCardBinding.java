package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Binds a layout whose root is a ScrollView; getRoot returns that ScrollView as a plain View.
 */
public final class ScrollCardBinding implements ViewBinding {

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
    /**
     * The two cards and the two lists share types, so they must come in layout order; a swap still
     * compiles.
     */
    public ScrollCardBinding(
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
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

}
