/*
 * A shared inflater that creates a step container binding from the parent's context.
 */
package app.ui.steps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.list.ViewInflater;

import kotlin.jvm.internal.Intrinsics;

import ui.binding.StepContainerBinding;

public final class ViewBindingInflater<VB extends androidx.viewbinding.ViewBinding> implements ViewInflater {
    public static final ViewBindingInflater instance = new ViewBindingInflater();

    @Override // app.list.ViewInflater
    public androidx.viewbinding.ViewBinding inflate(ViewGroup viewGroup) {
        Intrinsics.checkNotNullExpressionValue(viewGroup, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        return StepContainerBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    }
}
