package app.list;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import almetix.haze.solvexy.R;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Draws a list of IdItem entries with one ViewTypeConfig per view type. It also handles optional
 * item selection, chosen by animatorMode, and hides the divider on the last row.
 */
public class FactoryAdapter<D> extends RecyclerView.Adapter<FactoryAdapter.ItemViewHolder> {
    public ItemClickCallback<D> clickCallback;
    public ItemComparator<D> comparator;
    public int animatorMode;
    public ArrayList<Integer> selectedPositions;
    public boolean showDividers;
    public RecyclerView recyclerView;
    public ArrayList<IdItem<D>> items;
    public ArrayList<ViewTypeConfig> viewTypes;

    /**
     * Configs keep the given order. Each viewType should appear only once, because binding and
     * inflating both look a config up by it.
     */
    public FactoryAdapter(ViewTypeConfig... viewTypeConfigArr) {
        ArrayList<ViewTypeConfig> arrayList = new ArrayList<>();
        this.viewTypes = arrayList;
        // 345 is the default mode: clicks change no checked state, the item animator stays, and
        // views are not marked selected.
        this.animatorMode = 345;
        this.selectedPositions = new ArrayList<>();
        this.showDividers = true;
        for (ViewTypeConfig viewTypeConfig : viewTypeConfigArr) {
            arrayList.add(viewTypeConfig);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end report -999, which creates a bare Space holder.
        if (position >= this.items.size()) {
            return -999;
        }
        return this.items.get(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView recyclerView2 = recyclerView;
        this.recyclerView = recyclerView2;
        recyclerView.getContext();
        // Orientation 1 is vertical, not reversed. recyclerView is stored here because -999
        // holders need its context.
        recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext(), RecyclerView.VERTICAL, false));
        recyclerView2.setHasFixedSize(false);
        TypedValue typedValue = new TypedValue();
        recyclerView2.getContext().getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
        // Only mode 345 keeps the default item animator.
        if (this.animatorMode != 345) {
            recyclerView2.setItemAnimator(null);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        this.items.size();
        // The loop does not break, so if several configs share this view type, the last one binds.
        // With no match, the holder is left unbound.
        Iterator<ViewTypeConfig> it = this.viewTypes.iterator();
        ViewTypeConfig viewTypeConfig = null;
        while (it.hasNext()) {
            ViewTypeConfig next = it.next();
            if (next.viewType == getItemViewType(position)) {
                viewTypeConfig = next;
            }
        }
        if (viewTypeConfig != null) {
            IdItem<D> idItem = this.items.get(position);
            viewTypeConfig.binder.bind(viewHolder.binding, idItem.item, position);
            SelectionListener selectionListener = viewTypeConfig.selectionListener;
            if (selectionListener != null) {
                selectionListener.onItemSelected(viewHolder.binding, idItem.checked, idItem.item, position);
            }
            // In selection modes the root view's selected state mirrors the item's checked flag.
            if (this.animatorMode != 345) {
                viewHolder.binding.getRoot().setSelected(idItem.checked);
            }
            // findViewWithTag gives null when no view is tagged "divider"; the resulting exception
            // is caught and logged.
            if (this.showDividers && position == this.items.size() - 1) {
                try {
                    viewHolder.binding.getRoot().findViewWithTag("divider").setVisibility(View.GONE);
                } catch (Exception unused) {
                    Log.d("RecyclerFactory", "onBindViewHolder: Could not find divider to hide");
                }
            } else if (this.showDividers && viewHolder.binding.getRoot().findViewWithTag("divider") != null) {
                viewHolder.binding.getRoot().findViewWithTag("divider").setVisibility(View.VISIBLE);
            }
            androidx.viewbinding.ViewBinding binding = viewHolder.binding;
            if (binding != null) {
                // A new listener is made on each bind and captures this position, so clicks report
                // the position from the latest bind.
                binding.getRoot().setOnClickListener(new ItemClickListener(this, idItem, position));
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Space holders have no binding, and no config matches -999, so they are never bound.
        if (viewType == -999) {
            return new ItemViewHolder(new Space(this.recyclerView.getContext()));
        }
        Iterator<ViewTypeConfig> it = this.viewTypes.iterator();
        while (it.hasNext()) {
            ViewTypeConfig next = it.next();
            if (next.viewType == viewType) {
                return new ItemViewHolder(next.inflater.inflate(viewGroup));
            }
        }
        return null;
    }

    public void setItems(ArrayList<IdItem<D>> newItems) {
        ArrayList<IdItem<D>> oldItems = this.items;
        if (oldItems == null) {
            // The first list is kept by reference, and later calls copy into it, so the caller's
            // first list changes too. A later call must not pass the list already held here:
            // clear() would empty it before addAll.
            this.items = newItems;
            notifyDataSetChanged();
            return;
        }
        // Computes the differences between the old and new items and dispatches them to the adapter
        ItemDiffCallback diffCallback = new ItemDiffCallback<>(oldItems, newItems, this.comparator, null);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
        // items is replaced before changes go out, so anything redrawn while they are sent reads
        // the new data.
        this.items.clear();
        this.items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        ArrayList<IdItem<D>> arrayList = this.items;
        // Before the first setItems the list is null and the count is 0.
        if (arrayList == null) {
            return 0;
        }
        return 0 + arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions, not items.
        return (long) position;
    }

    public static class ItemViewHolder<B extends androidx.viewbinding.ViewBinding> extends RecyclerView.ViewHolder {
        public B binding;

        /**
         * This form leaves binding null; it is used for the Space holder.
         */
        public ItemViewHolder(View view) {
            super(view);
        }

        public ItemViewHolder(B b) {
            super(b.getRoot());
            this.binding = b;
        }
    }

    public interface ItemComparator<D> {
        boolean compare(D d, D d2);
    }

    public interface ItemClickCallback<D> {
        void onItemClick(View view, IdItem<D> idItem);
    }
}
