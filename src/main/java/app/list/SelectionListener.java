/*
 * Reports that an item was selected or deselected, with its binding and position.
 */
package app.list;

public interface SelectionListener<VB extends androidx.viewbinding.ViewBinding, D> {
	void onItemSelected(VB binding, boolean selected, D item, int position);
}
