package app.list;

/**
 * Implementations receive the inflated binding, its item and that item's position.
 */
public interface ItemBinder<VB extends i.c0.a, D> {
	void bind(VB binding, D item, int position);
}
