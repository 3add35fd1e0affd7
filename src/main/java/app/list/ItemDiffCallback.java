/*
 * Tells DiffUtil how an old and a new list of IdItem differ. Two entries are the same item when
 * both view type and id match. Their contents are then compared with the given comparator, or with
 * IdItem equals when no comparator is given.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

public class ItemDiffCallback<D> extends DiffUtil.Callback {
	public ArrayList<IdItem<D>> oldItems, newItems;
	public FactoryAdapter.ItemComparator<D> comparator;
	
	public ItemDiffCallback(ArrayList<IdItem<D>> oldItems, ArrayList<IdItem<D>> newItems, FactoryAdapter.ItemComparator<D> comparator, RecyclerItemBase item) {
		this.oldItems = oldItems;
		this.newItems = newItems;
		this.comparator = comparator;
	}
	
	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		// IdItem does not override equals, so without a comparator only the very same wrapper
		// counts as unchanged.
		return comparator == null ? newItems.get(newItemPosition).equals(oldItems.get(oldItemPosition)) :
				comparator.compare(newItems.get(newItemPosition).item, oldItems.get(oldItemPosition).item);
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		// Example: ID3 of type 1 matches ID3 of type 1 but not ID3 of type 2.
		return newItems.get(newItemPosition).viewType == oldItems.get(oldItemPosition).viewType &&
				newItems.get(newItemPosition).id.equals(oldItems.get(oldItemPosition).id);
	}

	@Override
	public int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public int getNewListSize() {
		return newItems.size();
	}
}
