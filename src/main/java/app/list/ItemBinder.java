/*
 * Fills a view binding with one data item at a position.
 */
package app.list;

public interface ItemBinder<VB extends androidx.viewbinding.ViewBinding, D> {
	void bind(VB binding, D item, int position);
}
