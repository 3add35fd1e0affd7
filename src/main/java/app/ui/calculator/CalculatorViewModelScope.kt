package app.ui.calculator

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Solves the current equations in the view model's scope: the state goes SOLVING, then DONE
 * once SolveCalc holds the result and the entry is in the history (see onSolve).
 */
fun CalculatorViewModel.solve() {
    viewModelScope.launch { onSolve(this@solve) }
}

/**
 * Replaces the equations and constants with the history entry of this id (see the suspend
 * loadFromHistory); an unknown id leaves them as they are.
 */
fun CalculatorViewModel.loadFromHistory(historyId: Long) {
    viewModelScope.launch { loadFromHistory(this@loadFromHistory, historyId) }
}
