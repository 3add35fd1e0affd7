package app.ui.calculator;

import android.view.View;

import app.history.MathInputField;

import almetix.haze.solvexy.ui.calculator.CalculatorFragment;

import java.util.ArrayList;

import m.q.c.h_2;

public final class EquationClickListener implements View.OnClickListener {
    public final CalculatorFragment.Handler owner;
    public final CalculatorViewModel.EquationItem item;

    public EquationClickListener(CalculatorFragment.Handler handler, CalculatorViewModel.EquationItem equationItem) {
        this.owner = handler;
        this.item = equationItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CalculatorFragment calculatorFragment = this.owner.fragment;
        int defaultIndex = CalculatorFragment.DEFAULT_INDEX;
        ArrayList<CalculatorViewModel.EquationItem> equations = calculatorFragment.getViewModel().equationList.d();
        h_2.c(equations);
        // With more than one equation the clicked one is removed. The last one is never removed,
        // so the list always keeps at least one entry.
        if (equations.size() > 1) {
            CalculatorViewModel viewModel = this.owner.fragment.getViewModel();
            CalculatorViewModel.EquationItem equationItem = this.item;
            h_2.d(equationItem, "data");
            viewModel.removeEquation(equationItem);
        } else {
            CalculatorViewModel viewModel2 = this.owner.fragment.getViewModel();
            ArrayList<CalculatorViewModel.EquationItem> arrayList = viewModel2.equationList.d();
            h_2.c(arrayList);
            h_2.d(arrayList, "eqList.value!!");
            // The last equation is kept and cleared instead of being removed
            if (arrayList.size() > 0) {
                MathInputField model = arrayList.get(0).model;
                // Cursor goes back to 0 so it stays inside the now empty text.
                model.cursor = 0;
                model.text = "";
            }
            // The edited list is stored again and the selection returns to the first equation.
            viewModel2.equationList.j(arrayList);
            viewModel2.selectedIndex.j(0);
        }
    }
}
