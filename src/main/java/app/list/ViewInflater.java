/*
 * Creates a new view binding for one item inside the given parent.
 */
package app.list;

import android.view.ViewGroup;

public interface ViewInflater<VB extends androidx.viewbinding.ViewBinding> {
	VB inflate(ViewGroup parent);
}
