package almetix.haze.solvexy.ui.steps;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.list.ViewInflater;
import ui.binding.StepContainerBinding;

import i.c0.a;

import m.q.c.h_2;

public final class StepBindingFactory<VB extends a> implements ViewInflater {

    /**
     * One shared instance; it holds no state.
     */
    public static final StepBindingFactory instance = new StepBindingFactory();

    @Override
    public a inflate(ViewGroup viewGroup) {
        h_2.d(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches item views itself.
        return StepContainerBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    }
}
