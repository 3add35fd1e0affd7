/*
 * Restores a saved history entry into the calculator view model. It replaces the equation list
 * with the entry's comma-separated equations. It then rebuilds the variable and constant map,
 * marking saved constants as CONST.
 */
package app.ui.calculator

import android.util.Log
import app.history.HistoryRepository
import java.util.TreeMap

internal suspend fun loadFromHistory(viewModel: CalculatorViewModel, historyId: Long) {
    val methodName = "loadFromHistory:"
    // Throws when the repository has no app context, before any database access.
    HistoryRepository.appContext?:throw Exception("History is not initialized with app context")

    val dao = HistoryRepository.getDao()
    val item = dao.getHistoryItem(historyId)

    if (item!=null && item.eqList.trim().isNotEmpty()) {
        viewModel.equationList.value?.clear()
        // Resets the selection to the first equation after the list is cleared.
        viewModel.selectedIndex.value = 0

        val eqs = item.eqList.split(",")
        eqs.forEach {
            viewModel.addEquation(it)
        }

        // A TreeMap keeps the names sorted. Any names already present are reset to VAR, and saved
        // constants with the same name then overwrite them as CONST.
        val candidates : MutableMap<String, CalculatorViewModel.EquationKind> = TreeMap<String, CalculatorViewModel.EquationKind>()

        viewModel.variablesAndConstants.value!!.forEach { candidates[it.key] = CalculatorViewModel.EquationKind.VAR }

        if (item.constantsLatex!=null) {
            val consts = item.constantsLatex!!.split(",")
            consts.forEach {
                candidates[it] = CalculatorViewModel.EquationKind.CONST
            }
        }
        viewModel.variablesAndConstants.value = candidates

        Log.d("CalculatorViewModel", "$methodName equations added : candidates : ${viewModel.variablesAndConstants.value}")
    } else {
        // Only logs when the item is missing or has no equations; the view model is left
        // unchanged.
        Log.d("CalculatorViewModel", "$methodName unable to load : $historyId")
    }

}
