package app.ui.steps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.list.ViewInflater;

import m.q.c.h_2;

import ui.binding.StepContainerBinding;

public final class ViewBindingInflater<VB extends i.c0.a> implements ViewInflater {
    public static final ViewBindingInflater instance = new ViewBindingInflater();

    @Override // app.list.ViewInflater
    public i.c0.a inflate(ViewGroup viewGroup) {
        h_2.d(viewGroup, "parent");
        // attachToRoot is false because the list, not the inflater, attaches the row to its
        // parent.
        return StepContainerBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    }
}
