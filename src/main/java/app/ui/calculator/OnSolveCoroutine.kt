/*
 * Solves the current equations off the main thread and records the non-blank ones in history. The
 * view model's state is SOLVING before this work starts and DONE after it returns.
 */
package app.ui.calculator

import algebra.solver.SolveCalc
import app.history.HistoryRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun onSolve(viewModel: CalculatorViewModel) {
    viewModel.state.value = CalculatorViewModel.SolveState.SOLVING
    withContext(Dispatchers.Default) {
        // Runs on Dispatchers.Default, so the solving and the history write below stay off the
        // caller's thread.
        SolveCalc.INSTANCE.solve(viewModel.equationTexts, viewModel.constants)

        // add to history
        val equation = arrayListOf<String>()
        viewModel.equationList.value!!.forEach {
            if (!it.model.text.isBlank()) {
                equation += it.model.text
            }
        }
        // Blank equations are left out, and nothing is written to history when every equation is
        // blank.
        if (equation.isNotEmpty()) {
            val equationTex = arrayListOf<String>()
            viewModel.equationList.value!!.filter { !it.model.text.isBlank() }.forEach {
                it.model.apply {
                    // Hides the cursor while rendering LaTeX so it is not saved in history, then
                    // restores the editor's previous cursor state.
                    val temp = showCursor
                    showCursor = false;
                    equationTex.add(toLatex())
                    showCursor = temp
                }
            }
            HistoryRepository.addEntry(equation, equationTex, viewModel.constants)
        }
    }
    // Set after withContext returns, so DONE follows both the solve and the history write.
    viewModel.state.value = CalculatorViewModel.SolveState.DONE
}
