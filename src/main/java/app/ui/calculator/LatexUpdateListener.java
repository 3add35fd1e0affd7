package app.ui.calculator;

import app.history.MathInputField;

import almetix.haze.solvexy.ui.calculator.CalculatorFragment;

import m.q.c.h_2;

import ui.binding.ButtonMathBinding;

/**
 * Keeps one equation's rendered formula and the calculator's variable list in step with its input
 * field.
 */
public final class LatexUpdateListener implements MathInputField.OnChangeListener {
    public final CalculatorFragment.Handler owner;
    public final ButtonMathBinding equationItem;

    public LatexUpdateListener(CalculatorFragment.Handler handler, ButtonMathBinding buttonMathBinding) {
        this.owner = handler;
        this.equationItem = buttonMathBinding;
    }

    @Override // app.history.MathInputField.OnChangeListener
    public final void onChange(String text, String str) {
        h_2.e(text, "<anonymous parameter 0>");
        h_2.e(str, "latex");
        // Only the latex form is used; the first argument is ignored. The variable list is
        // refreshed on every change.
        this.equationItem.mathView.setLatex(str);
        CalculatorFragment.updateVariableList(this.owner.fragment);
    }
}
