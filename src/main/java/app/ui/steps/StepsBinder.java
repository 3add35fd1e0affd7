package app.ui.steps;

import app.list.ItemBinder;

import app.solver.steps.LatexStep;

import almetix.haze.solvexy.ui.steps.StepsFragment;

import java.util.ArrayList;

import m.q.c.h_2;

import ui.binding.StepContainerBinding;

public final class StepsBinder<VB extends i.c0.a, D> implements ItemBinder {
    public final StepsFragment fragment;

    /**
     * Only the fragment is kept; the index, list, binding and step arguments are not stored.
     */
    public StepsBinder(StepsFragment stepsFragment, int index, ArrayList list, StepContainerBinding stepContainerBinding, LatexStep latexStep) {
        this.fragment = stepsFragment;
    }

    @Override // app.list.ItemBinder
    public void bind(i.c0.a binding, Object obj, int position) {
        // Casts the generic binding and item to step container types; the fragment fills the view
        // for that position.
        StepContainerBinding stepContainerBinding = (StepContainerBinding) binding;
        LatexStep latexStep = (LatexStep) obj;
        StepsFragment stepsFragment = this.fragment;
        h_2.d(stepContainerBinding, "a");
        h_2.d(latexStep, "b");
        StepsFragment.bindStepContainer(stepsFragment, stepContainerBinding, latexStep, position);
    }
}
