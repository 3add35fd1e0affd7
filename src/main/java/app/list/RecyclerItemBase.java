/*
 * An empty base class with no fields or methods.
 */
package app.list;

public class RecyclerItemBase {}
