/*
 * Groups, for one view type, the inflater, the binder and the optional selection listener that
 * create and fill its rows.
 */
package app.list;

public class ViewTypeConfig<VB extends androidx.viewbinding.ViewBinding, D> {
	public final int viewType;
	public ViewInflater<VB> inflater;
	public ItemBinder<VB, D> binder;
	public SelectionListener<VB, D> selectionListener;
	
	public ViewTypeConfig(int viewType, RecyclerItemBase item) {
		this.viewType = viewType;
	}
}
