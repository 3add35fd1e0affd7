package app.list;

public interface SelectionListener<VB extends i.c0.a, D> {
	/**
	 * selected carries the new state, so one callback serves both select and deselect.
	 */
	void onItemSelected(VB binding, boolean selected, D item, int position);
}
