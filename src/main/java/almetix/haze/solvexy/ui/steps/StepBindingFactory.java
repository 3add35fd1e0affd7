/*
 * Supplies the step-row inflater: it inflates a StepContainerBinding into the given parent without
 * attaching it. The fragment passes its shared instance to the steps list adapter.
 */
package almetix.haze.solvexy.ui.steps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.list.ViewInflater;
import ui.binding.StepContainerBinding;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

public final class StepBindingFactory<VB extends ViewBinding> implements ViewInflater {

    public static final StepBindingFactory instance = new StepBindingFactory();

    @Override
    public ViewBinding inflate(ViewGroup viewGroup) {
        Intrinsics.checkNotNullExpressionValue(viewGroup, "parent");
        // Attaching is left to the RecyclerView, which adds row views itself.
        return StepContainerBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    }
}
