/*
 * Builds the row binding for a text answer line: it inflates the row layout, looks up the answer
 * text and its icon, and wraps them with the LinearLayout root in an ImageTextBinding.
 */
package almetix.haze.solvexy.ui.calculator

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ui.binding.ImageTextBinding
import app.list.ViewInflater
import almetix.haze.solvexy.R

/**
 * Inflates the item that shows a text answer line.
 */
object TextAnswerFactory : ViewInflater<ViewBinding> {
    /**
     * Inflated for the list without attaching. The root must be a LinearLayout, or the cast throws.
     */
    override fun inflate(parent: ViewGroup): ViewBinding {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_answer_breif_text, parent, false)
        // Holds the id of the first required view found missing; only the error path reads it.
        var missingId: Int
        val answerText = v.findViewById<TextView>(R.id.answer_text)
        if (answerText == null) {
            missingId = R.id.answer_text
        } else {
            val answerImage = v.findViewById<ImageView>(R.id.answer_text_image)
            if (answerImage == null) {
                missingId = R.id.answer_text_image
            } else {
                return ImageTextBinding(v as LinearLayout, answerText, answerImage)
            }
        }
        // The id is turned into its resource name for the message; the text view is checked before
        // the icon, so only the first missing view is reported.
        val missingName = v.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingName))
    }
}
