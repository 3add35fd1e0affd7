/*
 * Builds the row binding for one equation in the calculator's input list: it inflates the row
 * layout, looks up the remove button and the math view, and wraps them with the LinearLayout root
 * in a ButtonMathBinding.
 */
package almetix.haze.solvexy.ui.calculator

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ui.binding.ButtonMathBinding
import app.list.ViewInflater
import almetix.haze.solvexy.R
import almetix.haze.solvexy.ui.views.SolveXYMathView

/**
 * Inflates the item that holds one equation input.
 */
object EquationInputFactory : ViewInflater<ViewBinding> {
    /**
     * Inflated for the list without attaching. The root must be a LinearLayout, or the cast throws.
     */
    override fun inflate(parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_equation_input, parent, false)

        // Holds the id of the first required view found missing; only the error path reads it.
        var missingId: Int

        val btnRemove = v.findViewById<MaterialButton>(R.id.button_remove)
        if (btnRemove == null) {
            missingId = R.id.button_remove
        } else {
            val mathView = v.findViewById<SolveXYMathView>(R.id.mathView)
            if (mathView == null) {
                missingId = R.id.mathView
            } else {
                return ButtonMathBinding(v as LinearLayout, btnRemove, mathView)
            }
        }
        // The id is turned into its resource name so the message names the view; the remove button
        // is checked first, so only the first missing view is reported.
        val missingName = v.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingName))
    }
}
