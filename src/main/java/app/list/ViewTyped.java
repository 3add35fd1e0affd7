/*
 * Lets an item report which view type a list should draw it with.
 */
package app.list;

public interface ViewTyped {
	int getViewType();
}
