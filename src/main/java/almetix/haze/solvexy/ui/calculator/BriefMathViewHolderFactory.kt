package almetix.haze.solvexy.ui.calculator

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import ui.binding.MathViewBinding
import app.list.ViewInflater
import almetix.haze.solvexy.R
import almetix.haze.solvexy.ui.views.SolveXYMathView

/**
 * Inflates the item that shows a math answer line.
 */
object BriefMathViewHolderFactory : ViewInflater<ViewBinding> {
    /**
     * Inflated for the list without attaching, so the root's layout_* attributes apply. The root must
     * be a FrameLayout, or the cast throws.
     */
    override fun inflate(parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(parent.context)
                .inflate(
                        R.layout.item_answer_brief_math,
                        parent, false
                )
        val mathView = v.findViewById<SolveXYMathView>(
                R.id.math_view_answer
        )
        // A missing math_view_answer throws with the resource name.
        if (mathView == null) {
            val missingId = v.resources.getResourceName(R.id.math_view_answer)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        return MathViewBinding(
                v as FrameLayout, mathView
        )
    }
}
