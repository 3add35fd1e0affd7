/*
 * Implements an on-screen math keyboard as a vertical LinearLayout of three inflated key pages,
 * one visible at a time. Every wired key goes through onClick, which turns the view into a string
 * key, runs a registered ManualAction if one matches, and otherwise applies built-in editing to
 * whichever targets are set: an InputConnection, a MathInputField, or both. After each click the
 * field's listener, if any, receives the new text and its LaTeX form. show and hide toggle
 * visibility, and hide also recolors the navigation bar through the window field.
 */
package almetix.haze.solvexy.ui.views

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.view.children
import app.history.MathInputField
import app.keyboard.KeyboardHideListener
import app.solver.ExpressionSolver
import almetix.haze.solvexy.R
import java.util.ArrayList
import java.util.HashMap

class SmartInput(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs, 0), View.OnClickListener {
    /**
     * Registered key handlers, looked up by the same string onClick derives: an ImageButton's tag
     * or a Button's text. A match replaces all built-in handling for that key, though the change
     * listener still fires afterwards.
     */
    val manualActions: HashMap<String, ManualAction> = HashMap()
    private val pages = ArrayList<ViewGroup>()
    /**
     * Edit targets: either, both or neither may be set. Each built-in action is applied to every
     * target present, so a setup with only the field still works.
     */
    var inputConnection: InputConnection? = null
    var input: MathInputField? = null
    /**
     * Used only by hide to recolor the navigation bar; while it is null, hide just makes the view
     * gone.
     */
    var window: Window? = null
    /**
     * Index last passed to showPage, stored even when it matches no page.
     */
    var page = 0
    override fun onClick(view: View?) {
        val tag =
            (if (view is ImageButton) view.tag else (view as Button).text).toString()
        Log.d("SmartInput", "On Click : $tag")
        Log.d("SmartInput", "onClick: manuals : $manualActions")
        if (inputConnection == null && input == null) {
            Log.d("SmartInput", "onClick: No Connection")
        }
        if (manualActions.containsKey(tag)) {
            val action = manualActions[tag]
            action?.perform(inputConnection, input)
        } else if (view is ImageButton) {
            if (view.getTag() == "BKSPC") {
                if (input != null) input!!.backspace()
                // With nothing selected, one character before the cursor is deleted; with a
                // selection, committing empty text replaces it.
                if (inputConnection != null && TextUtils.isEmpty(inputConnection!!.getSelectedText(0))) {
                    inputConnection!!.deleteSurroundingText(1, 0)
                } else inputConnection?.commitText("", 1)
            } else if (view.getTag() == "FWD") {
                if (input != null) input!!.moveCursor(
                    MathInputField.Direction.RIGHT
                )
                // The key events are sent only when a character follows the cursor, so at the end
                // of the text nothing reaches the connection, while the field's cursor is moved
                // regardless.
                if (inputConnection != null && inputConnection!!.getTextAfterCursor(
                        1,
                        0
                    )!!.length > 0
                ) {
                    inputConnection!!.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
                    if (inputConnection != null) {
                        inputConnection!!.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
                    }
                }
            } else if (view.getTag() == "PRV") {
                if (input != null) input!!.moveCursor(
                    MathInputField.Direction.LEFT
                )
                // Same guard as FWD, but it checks for a character before the cursor.
                if (inputConnection != null && inputConnection!!.getTextBeforeCursor(
                        1,
                        0
                    )!!.length > 0
                ) {
                    inputConnection!!.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
                    if (inputConnection != null) {
                        inputConnection!!.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
                    }
                }
            } else if (view.getTag() == "KBDWN") {
                hide()
            }
        } else if (view is Button) {
            val button = view
            // Buttons are classified by tag: a missing or blank tag inserts the button's text, a
            // tag such as PG_2 switches to page 2, and any other tag does nothing here.
            val btag = if (button.tag == null) "" else button.getTag().toString()
            if (btag.isBlank()) {
                val btnVal = button.text
                if (btnVal == "AND" || btnVal == "OR" || btnVal == "NOT" || btnVal == "XOR" || btnVal == "SPACE" || btnVal == "...") {
                    // these keys are not inserted as text
                } else {
                    // The connection receives the raw key text, while the field below gets
                    // structured edits for the / and ^ keys.
                    if (inputConnection != null) inputConnection!!.commitText(button.text, 1)
                    if (input != null) {
                        val value = button.text.toString()
                        val index = input!!.cursor - 1
                        // Division wraps the operand left of the cursor as a bracketed numerator
                        // and leaves an empty denominator. For 2*(a+b) with the cursor at 7, the
                        // walk counts past the parenthesized group, stops at * (start 1), and the
                        // text becomes 2*[(a+b)]/[].
                        if (value == "/") {
                            var start = index
                            var num = ""
                            // a closing bracket right before the cursor leaves the numerator empty
                            if (start < 0 || input!!.text[start] != ']') {
                                var leftBrackets = 0
                                // walk back to the start of the operand, skipping bracketed groups
                                while (start >= 0) {
                                    if (input!!.text[start] == ')') leftBrackets++ else if (input!!.text[start] == '(' && leftBrackets > 0) leftBrackets-- else if (
                                        when (input!!.text[start]) {
                                            '-', '/', '=', '[', ']', '(', ')', '*', '+' -> true
                                            else -> false
                                        } && leftBrackets == 0
                                    ) break
                                    start--
                                }
                                // Runs from just after the stopping operator, or from 0 if the
                                // walk ran past the start, up to the cursor.
                                num = input!!.text.substring(start + 1, input!!.cursor)
                            }
                            val sub = "[$num]/[]"
                            input!!.text =
                                input!!.text.substring(0, start + 1) + sub + input!!.text.substring(
                                    input!!.cursor
                                )
                            // A non-empty numerator moves the cursor 4 places, into the
                            // denominator: 2+3x with the cursor at 4 becomes 2+[3x]/[] with the
                            // cursor at 8. An empty numerator gives 2+[]/[] with the cursor at 3,
                            // inside the numerator.
                            input!!.cursor = input!!.cursor + if (num.isEmpty()) 1 else 4
                        } else if (value.startsWith("^")) {
                            // Text after ^ becomes the exponent: a ^2 key at cursor 1 of x gives
                            // x^[2] with the cursor at 5, past the closing bracket, while a bare ^
                            // gives x^[] with the cursor at 3, between the brackets.
                            val power = value.substring(1)
                            val sub = "^[$power]"
                            input!!.text =
                                input!!.text.substring(0, input!!.cursor) + sub + input!!.text.substring(
                                    input!!.cursor
                                )
                            input!!.cursor = input!!.cursor + 2
                            if (power.isNotEmpty()) input!!.cursor = input!!.cursor + power.length + 1
                        } else {
                            input!!.text =
                                input!!.text.substring(0, input!!.cursor) + value + input!!.text.substring(
                                    input!!.cursor
                                )
                            input!!.cursor = input!!.cursor + value.length
                        }
                    }
                }
            } else if (btag.startsWith("PG_")) {
                val page = btag.substring(3)
                showPage(page.toInt())
            }
        }
        if (input != null) {
            // Listener failures are printed and swallowed, so they never propagate out of the
            // click.
            try {
                if (input!!.listener != null) input!!.listener!!.onChange(
                    input!!.text,
                    input!!.toLatex()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inflated without a parent, so the page is not attached here; init adds it to this layout.
     * Call order sets the index that showPage uses for the page.
     */
    fun addPage(layout: Int) {
        pages.add(
            LayoutInflater.from(context).inflate(
                layout, null
            ) as ViewGroup
        )
    }

    fun showPage(index: Int) {
        page = index
        var i = 0
        for (v in pages) {
            // Only the page at index is visible; an out-of-range index such as -1 hides every
            // page.
            if (i++ == index) v.visibility = View.VISIBLE else v.visibility = View.GONE
        }
    }

    /**
     * Unlike show, it hides at once with no animation. The navigation bar, and from API 28 its
     * divider, take the theme's colorBackground, each behind the API level that introduced its
     * setter.
     */
    fun hide() {
        visibility = View.GONE
        if (Build.VERSION.SDK_INT >= 21) {
            if (window != null) {
                val color = ExpressionSolver.resolveThemeAttr(
                    context, android.R.attr.colorBackground
                )
                window!!.navigationBarColor = color
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            if (window != null) {
                val color = ExpressionSolver.resolveThemeAttr(
                    context, android.R.attr.colorBackground
                )
                window!!.navigationBarDividerColor = color
            }
        }
    }

    /**
     * The inverse of hide: a hidden keyboard slides in from below, and the soft keyboard is kept
     * down while it does. A keyboard already shown stays as it is.
     */
    fun show() {
        if (visibility == View.VISIBLE) return
        visibility = View.VISIBLE
        // Starts one full height below its resting place and slides up over 200 ms; height is the
        // size from the last layout pass.
        val slideIn = TranslateAnimation(0f, 0f, height.toFloat(), 0f)
        slideIn.duration = 200
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        slideIn.setAnimationListener(KeyboardHideListener(this, manager))
        startAnimation(slideIn)
    }

    /**
     * Both arguments are nullable because onClick passes the targets as they stand, so an
     * implementation must cope with either being null.
     */
    fun interface ManualAction {
        fun perform(conn: InputConnection?, field: MathInputField?)
    }

    /** The name the calculator builds its key actions under. */
    fun interface CustomAction : ManualAction

    /**
     * Order matters: pages are inflated first so their keys can be wired, then any children from
     * XML are removed before the pages are added, and page 0 is shown so only one page is visible
     * at the start.
     */
    init {
        addPage(R.layout.smart_input)
        addPage(R.layout.smart_input_2)
        addPage(R.layout.smart_input_3)
        orientation = VERTICAL
        for (page in pages) {
            // children covers only the direct children of each page root, so keys nested deeper
            // get no listener from here.
            for (button in page.children) {
                if (button is Button || button is ImageButton) button.setOnClickListener(this)
            }
        }
        removeAllViews()
        for (page in pages) addView(page)
        showPage(0)
    }
}
