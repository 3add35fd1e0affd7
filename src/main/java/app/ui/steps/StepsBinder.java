/*
 * Binds one step row by casting the binding and payload to their step types and delegating to the
 * fragment's static step-container binder.
 */
package app.ui.steps;

import app.list.ItemBinder;

import app.solver.steps.LatexStep;

import almetix.haze.solvexy.ui.steps.StepsFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import ui.binding.StepContainerBinding;

public final class StepsBinder<VB extends androidx.viewbinding.ViewBinding, D> implements ItemBinder {
    public final StepsFragment fragment;

    /**
     * Only the fragment is kept; the other constructor arguments are ignored.
     */
    public StepsBinder(StepsFragment stepsFragment, int index, ArrayList list, StepContainerBinding stepContainerBinding, LatexStep latexStep) {
        this.fragment = stepsFragment;
    }

    @Override // app.list.ItemBinder
    public void bind(androidx.viewbinding.ViewBinding binding, Object obj, int position) {
        // A binding or payload of any other type throws ClassCastException here. The position is
        // passed through unchanged.
        StepContainerBinding stepContainerBinding = (StepContainerBinding) binding;
        LatexStep latexStep = (LatexStep) obj;
        StepsFragment stepsFragment = this.fragment;
        Intrinsics.checkNotNullExpressionValue(stepContainerBinding, "a");
        Intrinsics.checkNotNullExpressionValue(latexStep, "b");
        StepsFragment.bindStepContainer(stepsFragment, stepContainerBinding, latexStep, position);
    }
}
