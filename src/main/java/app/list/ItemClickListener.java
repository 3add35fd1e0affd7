/*
 * Handles a click on one bound row. In the two selection modes it updates the item's checked flag
 * and the adapter's selectedPositions list, and asks the adapter to rebind the affected rows. It
 * then forwards the click to the adapter's callback if one is set. The item and position are the
 * ones captured at bind time.
 */
package app.list;

import android.util.Log;
import android.view.View;

import java.util.Iterator;
import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {
    public final FactoryAdapter adapter;
    public final IdItem item;
    public final int position;

    public ItemClickListener(FactoryAdapter factoryAdapter, IdItem idItem, int position) {
        this.adapter = factoryAdapter;
        this.item = idItem;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FactoryAdapter factoryAdapter = this.adapter;
        IdItem idItem = this.item;
        int pos = this.position;
        Objects.requireNonNull(factoryAdapter);
        try {
            int mode = factoryAdapter.animatorMode;
            // Any other mode skips selection and only forwards the click.
            if (mode == 284 || mode == 324) {
                // 284 allows a single selection, 324 toggles each item
                if (mode == 284) {
                    // Unchecks and rebinds every other previously selected row; the clicked item
                    // itself is skipped and is set checked just after.
                    Iterator<Integer> it = factoryAdapter.selectedPositions.iterator();
                    while (it.hasNext()) {
                        int intValue = it.next().intValue();
                        IdItem idItem2 = (IdItem) factoryAdapter.items.get(intValue);
                        if (idItem2 != idItem) {
                            idItem2.checked = false;
                            factoryAdapter.notifyItemChanged(intValue);
                            Log.d("RecyclerFactory", "onBindViewHolder: updating index : " + intValue);
                        }
                    }
                    factoryAdapter.selectedPositions.clear();
                    idItem.checked = true;
                } else {
                    idItem.checked = !idItem.checked;
                }
                // The position is listed once, and only while its item is checked.
                factoryAdapter.selectedPositions.remove(Integer.valueOf(pos));
                // The removal above passes a boxed Integer, so it deletes the value pos rather
                // than the element at index pos.
                if (idItem.checked) {
                    factoryAdapter.selectedPositions.add(Integer.valueOf(pos));
                }
                // Rebinds the clicked row so its new checked state is shown.
                factoryAdapter.notifyItemRangeChanged(pos, 1, null);
            }
            FactoryAdapter.ItemClickCallback itemClickCallback = factoryAdapter.clickCallback;
            if (itemClickCallback != null) {
                itemClickCallback.onItemClick(view, idItem);
            }
            Log.d("RecyclerFactory", "onBindViewHolder: updating index (selected) : " + pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
