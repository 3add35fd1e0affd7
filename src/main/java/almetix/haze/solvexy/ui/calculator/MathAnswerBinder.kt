/*
 * Binds an answer line of MATH type to a MathViewBinding row by handing the line's text to its
 * math view as LaTeX.
 */
package almetix.haze.solvexy.ui.calculator

import androidx.viewbinding.ViewBinding
import algebra.solver.SolveCalc
import ui.binding.MathViewBinding
import app.list.ItemBinder

object MathAnswerBinder : ItemBinder<ViewBinding, Any> {
    override fun bind(holder: ViewBinding, item: Any, index: Int) {
        val mathView = holder as MathViewBinding
        val line = item as CalculatorFragment.ViewableAnswerLine
        // Only MATH lines may reach this binder; any other type throws, since the text is rendered
        // as LaTeX.
        when (line.stringType) {
            SolveCalc.LineType.MATH -> {
            }
            else -> throw Exception("line does not contains math")
        }
        mathView.mathView.setLatex(line.text)
    }

}
