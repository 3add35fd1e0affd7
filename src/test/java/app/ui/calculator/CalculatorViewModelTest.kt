/*
 * Checks how updateVariableList merges a new list of names into variablesAndConstants, and what
 * constants then holds.
 */
package app.ui.calculator

import android.app.Application
import app.ui.calculator.CalculatorViewModel.EquationKind.CONST
import app.ui.calculator.CalculatorViewModel.EquationKind.VAR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The variable list the toggles are built from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalculatorViewModelTest {

    @Test
    fun knownNamesKeepTheirKindNewOnesAreVariablesGoneOnesAreDropped() {
        val vm = CalculatorViewModel()
        vm.updateVariableList(listOf("x", "a", "y"))
        // Writes back a copy with a marked CONST, giving the next update a kind other than VAR to
        // keep.
        vm.variablesAndConstants.value = vm.variablesAndConstants.value!!.toMutableMap().also { it["a"] = CONST }

        vm.updateVariableList(listOf("b", "x", "a"))

        // From x, a, y to b, x, a: a keeps CONST, new b gets VAR, x stays VAR, y is dropped, and
        // the map lists them in name order.
        assertEquals(listOf("a" to CONST, "b" to VAR, "x" to VAR), vm.variablesAndConstants.value!!.toList())
        assertEquals(listOf("a"), vm.constants.map { it.constant })
    }
}
