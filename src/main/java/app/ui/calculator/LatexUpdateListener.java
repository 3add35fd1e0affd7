/*
 * Keeps one calculator button's math preview and the fragment's variable list in step with edits
 * to a math input field.
 */
package app.ui.calculator;

import app.history.MathInputField;

import almetix.haze.solvexy.ui.calculator.CalculatorFragment;

import kotlin.jvm.internal.Intrinsics;

import ui.binding.ButtonMathBinding;

public final class LatexUpdateListener implements MathInputField.OnChangeListener {
    public final CalculatorFragment.Handler owner;
    public final ButtonMathBinding views;

    public LatexUpdateListener(CalculatorFragment.Handler handler, ButtonMathBinding buttonMathBinding) {
        this.owner = handler;
        this.views = buttonMathBinding;
    }

    /**
     * The first argument is not used. On each change the rendered LaTeX replaces the preview, and
     * the variable list is rebuilt through the fragment.
     */
    @Override // app.history.MathInputField.OnChangeListener
    public final void onChange(String text, String str) {
        Intrinsics.checkNotNullParameter(text, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(str, "latex");
        this.views.mathView.setLatex(str);
        CalculatorFragment.updateVariableList(this.owner.fragment);
    }
}
