/*
 * Handles a click on an equation row of the calculator. With several equations the clicked one is
 * removed through the view model; otherwise the single remaining equation is emptied and
 * reselected.
 */
package app.ui.calculator;

import android.view.View;

import app.history.MathInputField;

import almetix.haze.solvexy.ui.calculator.CalculatorFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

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
        ArrayList<CalculatorViewModel.EquationItem> equations = calculatorFragment.getViewModel().equationList.getValue();
        Intrinsics.checkNotNull(equations);
        // The size is read once; removeEquation then also lowers the selected index.
        if (equations.size() > 1) {
            CalculatorViewModel viewModel = this.owner.fragment.getViewModel();
            CalculatorViewModel.EquationItem equationItem = this.item;
            Intrinsics.checkNotNullExpressionValue(equationItem, "data");
            viewModel.removeEquation(equationItem);
        } else {
            CalculatorViewModel viewModel2 = this.owner.fragment.getViewModel();
            ArrayList<CalculatorViewModel.EquationItem> arrayList = viewModel2.equationList.getValue();
            Intrinsics.checkNotNull(arrayList);
            Intrinsics.checkNotNullExpressionValue(arrayList, "eqList.value!!");
            // The last equation is kept and cleared instead of being removed
            if (arrayList.size() > 0) {
                MathInputField model = arrayList.get(0).model;
                model.setCursor(0);
                model.setText("");
            }
            // Setting the same list again notifies observers, because editing the model alone does
            // not change the LiveData value.
            viewModel2.equationList.setValue(arrayList);
            viewModel2.selectedIndex.setValue(0);
        }
    }
}
