/*
 * Wraps list data with a string id, a view type and a checked flag, so an adapter can diff and
 * select items. createItems numbers items from one static counter shared by every IdItem type.
 * createItemsWithProvider lets the caller take ids from the data instead.
 */
package app.list;


import java.util.ArrayList;
import java.util.List;

public class IdItem<D> {
	/**
	 * Only incremented in createItemsWithProvider, so later calls to createItems keep counting on
	 * from earlier ones.
	 */
	public static int nextId = 0;
	public boolean checked = false;
	public final D item;
	public final String id;
	public final int viewType;
	
	public IdItem(D item, String id, int viewType) {
		this.item = item;
		this.id = id;
		this.viewType = viewType;
	}

	public static <D> ArrayList<IdItem<D>> createItems(List<D> items, int viewType) {
		return createItemsWithProvider(items, viewType, null);
	}

	public static <D> ArrayList<IdItem<D>> createItemsWithProvider(List<D> items, int viewType, IdProvider<D> idProvider) {
		ArrayList<IdItem<D>> allItems = new ArrayList<>();
		if (items != null) {
			for (D item : items) {
				// Ids are sequential unless a provider supplies them
				int id = idProvider == null ? nextId++ : idProvider.getId(item);
				// With no provider and nextId at 4, three items become ID4, ID5 and ID6; a null
				// list gives an empty result.
				allItems.add(new IdItem<>(item, "ID" + id, viewType));
			}
		}
		return allItems;
	}
	
	public interface IdProvider<D> {
		int getId(D item);
	}
}
