/*
 * Drives the calculator screen inside a full MainActivity under Robolectric. Tests press on-screen
 * keys, tap rows and the solve button, then check the view model's equation texts, each row's
 * LaTeX, the variable toggles, the answer and plot cards, and saved history. Before each test the
 * history database is emptied and a new activity is built. The getters look up the host, fragment,
 * binding and view model again on every read. Solver and database work runs off the main thread,
 * so settle spins the paused main looper until a condition holds.
 */
package almetix.haze.solvexy.ui.calculator

import almetix.haze.solvexy.R
import almetix.haze.solvexy.ui.MainActivity
import almetix.haze.solvexy.ui.views.SolveXYMathView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.history.HistoryItem
import app.history.HistoryRepository
import almetix.haze.solvexy.ui.history.HistoryDialogFragment
import app.list.FactoryAdapter
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import app.solver.ExpressionSolver
import app.ui.calculator.CalculatorViewModel
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The calculator screen as MainActivity shows it, one test per job of issue 4. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalculatorFragmentTest {

    private lateinit var activity: MainActivity

    /**
     * These are getters rather than stored values, so each read finds the fragment that is primary
     * at that moment. The cast on the next line throws if navigation has left the calculator.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val fragment get() = host.childFragmentManager.primaryNavigationFragment as CalculatorFragment
    private val b get() = fragment.binding
    private val vm get() = fragment.calculatorViewModel

    @Before
    fun start() {
        // The repository gets the Robolectric application as its context before the first database
        // call below.
        HistoryRepository.appContext = RuntimeEnvironment.getApplication()
        runBlocking {
            val dao = HistoryRepository.getDao()
            // A limit of Int.MAX_VALUE fetches every stored item, and deleting them all starts
            // each test with empty history. eachSolveIsSavedToHistory relies on this when it calls
            // single().
            dao.delete(*dao.getHistoryItems(Int.MAX_VALUE).toTypedArray())
        }
        // setup runs create, start and resume. The idle after it runs the main-thread work posted
        // meanwhile, so the calculator is primary before a test reads it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * Under Robolectric's paused looper, posted main-thread work runs only when the looper is
     * idled like this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper while work goes on in the background, until [done] (at most ~5 s). */
    private fun settle(done: () -> Boolean) {
        // The condition is checked right after each idle, so a condition that already holds
        // returns at once. The sleep gives background threads time while the main looper stands
        // still.
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The destination [id] shows a plain fragment: the screen behind it is another issue's. */
    private fun standIn(id: Int) {
        // The new destination takes the existing id and a plain Fragment class. addDestination
        // puts it in place of the node with that id, so navigating there creates an empty
        // fragment.
        val graph = host.navController.graph
        val destination = FragmentNavigator.Destination(host.navController.navigatorProvider.getNavigator(FragmentNavigator::class.java))
        destination.id = id
        destination.className = Fragment::class.java.name
        // Copying the declared arguments keeps passed arguments, such as inputStrings in
        // explainOpensTheAnswerScreen, readable from the back stack entry. If no node has that id,
        // nothing is copied.
        graph.findNode(id)?.arguments?.forEach { (name, argument) -> destination.addArgument(name, argument) }
        graph.addDestination(destination)
    }

    private fun savedHistory() = runBlocking { HistoryRepository.getDao().getHistoryItems(Int.MAX_VALUE) }

    /** Clicks the key of the page shown whose text (or tag) is [key]. */
    private fun press(vararg keys: String) {
        // Keys are pressed one at a time with an idle after each. The next lookup then sees the
        // page that a key such as abc or 123 has just switched to.
        for (key in keys) {
            assertEquals("keyboard shown", View.VISIBLE, b.smartInput.visibility)
            val page = b.smartInput.getChildAt(b.smartInput.page) as ViewGroup
            // Icon keys match by tag and text keys by label. first throws when the shown page has
            // no such key, so a key on another page needs that page's switch key pressed first.
            page.children.first {
                (it is ImageButton && it.tag == key) || (it is Button && (it.text.toString() == key))
            }.performClick()
            idle()
        }
    }

    /**
     * The view holder is null for a row that is not laid out, and the !! turns that into an
     * exception.
     */
    private fun row(i: Int): View = b.recyclerInputItems.findViewHolderForAdapterPosition(i)!!.itemView

    private fun rowLatex(i: Int) = row(i).findViewById<SolveXYMathView>(R.id.mathView).latex

    private fun rowCount() = b.recyclerInputItems.adapter!!.itemCount

    /** The brief answer as the card shows it: text rows as text, math rows as their LaTeX. */
    private fun answerRows(): List<String> = (0 until b.recyclerAnswersBrief.adapter!!.itemCount).map {
        // A math row has no answer_text view, so the lookup gives null and the row's LaTeX is used
        // instead.
        val view = b.recyclerAnswersBrief.findViewHolderForAdapterPosition(it)!!.itemView
        view.findViewById<TextView>(R.id.answer_text)?.text?.toString()
            ?: view.findViewById<SolveXYMathView>(R.id.math_view_answer).latex
    }

    private fun solve() {
        b.fabSolve.performClick()
        settle { vm.state.value == CalculatorViewModel.SolveState.DONE }
    }

    private fun drag(row: View, fromX: Float, toX: Float) {
        // The events use the row's vertical middle in the list's coordinates, because top is
        // relative to the list that receives them.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            // Down, move and up share one timestamp, and each pooled event is recycled once
            // dispatched.
            val event = MotionEvent.obtain(t, t, action, x, y, 0)
            b.recyclerInputItems.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    @Test
    fun typingWithTheKeyboard() {
        press("2", "/", "3")
        // The model text keeps the fraction's parts in square brackets, while getEquationTexts
        // gives them in round ones.
        assertEquals("[2]/[3]", vm.equationList.value!![0].model.text)
        assertTrue(rowLatex(0), rowLatex(0).startsWith(" \\frac{2}{3 "))

        // Trace: ENTER starts row 2, and x with ^2 squares x. PRV steps back inside the exponent,
        // so 3 lands after the 2. FWD steps out, + and 1 follow, and BKSPC removes the 1, leaving
        // x^(23)+.
        press("ENTER", "x", "^2", "PRV", "3", "FWD", "+", "1", "BKSPC")
        assertEquals(2, rowCount())
        assertEquals(listOf("(2)/(3)", "x^(23)+"), vm.getEquationTexts())
        assertTrue(rowLatex(1), rowLatex(1).startsWith("x^{23} +"))

        press("abc")
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), b.smartInput.children.map { it.visibility }.toList())
        press("y", "123", "^", "2")
        assertEquals("x^(23)+y^(2)", vm.getEquationTexts()[1])

        // ENTER adds an empty third row. BKSPC on that empty row removes the row itself, and the
        // other two rows keep their text.
        press("ENTER")
        assertEquals(3, rowCount())
        press("BKSPC")
        assertEquals(2, rowCount())
        assertEquals(listOf("(2)/(3)", "x^(23)+y^(2)"), vm.getEquationTexts())
    }

    @Test
    fun selectRemoveAndDragRows() {
        press("1", "2", "3", "4", "5", "ENTER", "7")
        // Row 2, "7", was selected. Tapping row 0 selects it, and the 6 is appended at its cursor.
        row(0).performClick()
        idle()
        assertEquals(0, vm.selectedIndex.value)
        press("6")
        assertEquals(listOf("123456", "7"), vm.getEquationTexts())

        // dragging left to 40% of the press point puts the cursor at 40% of its place
        drag(row(0), 200f, 80f)
        // Worked case: row 0 holds six characters with the cursor at 6. A drag from 200 to 80
        // keeps 80/200, or 40%, giving 2.4, which the model holds as cursor 2.
        assertEquals(2, vm.equationList.value!![0].model.cursor)
        assertTrue(rowLatex(0), rowLatex(0).startsWith("12 \\color{#00796B}{|} 3456"))
        // a small move to the right moves by the small share of the rest of the text
        drag(row(0), 200f, 202f)
        // Two pixels to the right, over the four characters after the cursor, is too little to
        // move it, so it stays at 2.
        assertEquals(2, vm.equationList.value!![0].model.cursor)

        row(1).findViewById<MaterialButton>(R.id.button_remove).performClick()
        idle()
        assertEquals(listOf("123456"), vm.getEquationTexts())
        assertEquals(1, rowCount())
    }

    @Test
    fun lettersBecomeVariableToggles() {
        press("abc", "y", "123", "=", "2", "abc", "x", "123", "+", "abc", "a")
        val toggles = b.toggleListVariables.children.map { it as MaterialButton }.toList()
        // The letters of y=2x+a come out as sorted toggles, all checked as variables.
        assertEquals(listOf("a", "x", "y"), toggles.map { it.text.toString() })
        assertTrue(toggles.all { it.isChecked })
        assertEquals(View.VISIBLE, b.cardVariableSelect.visibility)

        toggles[0].performClick()
        idle()
        assertEquals(CalculatorViewModel.EquationKind.CONST, vm.variablesAndConstants.value!!["a"])
        assertEquals(listOf("a"), vm.constants.map { it.constant })
        // an expression (no "=") adds no letters, and "a" stays a constant
        press("ENTER", "b", "123", "+", "1")
        assertEquals(listOf("a", "x", "y"), b.toggleListVariables.children.map { (it as MaterialButton).text.toString() }.toList())
        assertEquals(listOf(false, true, true), b.toggleListVariables.children.map { (it as MaterialButton).isChecked }.toList())
        // Three presses clear "b+1" and the fourth removes the empty second row, leaving y=2x+a
        // alone.
        press("BKSPC", "BKSPC", "BKSPC", "BKSPC")
        solve()
        // With a as a constant, the one equation in x and y comes back simplified rather than
        // solved.
        assertEquals(listOf("Simplified", "y-2x-a=0"), answerRows())
    }

    @Test
    fun solveShowsTheBriefAnswer() {
        press("2", "x", "=", "4")
        assertEquals("Solve", b.fabSolve.text.toString())
        b.fabSolve.performClick()
        // The click itself shows the indicator, before any idle.
        assertEquals(View.VISIBLE, b.progressSolvingIndicator.visibility)
        solve()
        assertEquals(View.GONE, b.progressSolvingIndicator.visibility)
        assertEquals(View.VISIBLE, b.cardAnswer.visibility)
        assertEquals(listOf("Solved for x", "x=2"), answerRows())
        assertEquals("Explain", b.fabSolve.text.toString())

        // Explain hides the keyboard; tapping the row brings it and Solve back
        assertEquals(View.GONE, b.smartInput.visibility)
        row(0).performClick()
        idle()
        assertEquals("Solve", b.fabSolve.text.toString())
        // BKSPC removes the 4, and 2x= gives an error row whose text colour comes from the theme's
        // colorTextError attribute.
        press("BKSPC")
        solve()
        val error = b.recyclerAnswersBrief.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.answer_text)
        assertTrue(error.text.toString(), error.text.startsWith("Error : 2x= "))
        assertEquals(ExpressionSolver.getColorFromAttr(activity, R.attr.colorTextError), error.currentTextColor)

        // Three presses clear 2x=, then x+y=1 and x+y+z=2 are typed. Two equations in three
        // letters give one text row saying the input can't be calculated.
        press("BKSPC", "BKSPC", "BKSPC", "abc", "x", "123", "+", "abc", "y", "123", "=", "1", "ENTER",
            "abc", "x", "123", "+", "abc", "y", "123", "+", "abc", "z", "123", "=", "2")
        solve()
        assertEquals(listOf("SolveXY doesn't know how to calculate the input you given"), answerRows())
    }

    @Test
    fun plotDrawsOneCurvePerSolution() {
        press("abc", "y", "123", "=", "abc", "x", "123", "+", "1", "ENTER", "abc", "y", "123", "=", "2", "abc", "x")
        solve()
        assertEquals(View.VISIBLE, b.cardPlot.visibility)
        assertEquals(View.VISIBLE, b.graphLayout.visibility)
        val curves = b.graphView.formulas
        assertEquals(2, curves.size)
        // both lines meet at x = 1, y = 2
        assertEquals(listOf(2f, 2f), curves.map { it.function(1f) })
        // Curve colours follow row order, and the LaTeX legend uses the same two colours, with
        // y=x+1 shown as 1+x.
        assertEquals(listOf(0xFF2196F3.toInt(), 0xFFE91E63.toInt()), curves.map { it.graphPaint.color })
        assertEquals("\\color{#2196F3}{y = 1+x}\\\\\\color{#E91E63}{y = 2x}", b.graphPlotdata.latex)

        // This selects row 1 and adds a third row, y=x-1. With three equations, the card shows the
        // upgrade layout in place of the graph, and its button navigates to nav_upgrade.
        row(1).performClick()
        idle()
        press("123", "ENTER", "abc", "y", "123", "=", "abc", "x", "123", "-", "1")
        solve()
        assertEquals(View.VISIBLE, b.cardPlot.visibility)
        assertEquals(View.VISIBLE, b.layoutPremiumGraph.visibility)
        assertEquals(View.GONE, b.graphLayout.visibility)
        b.btnUpgradeViaGraph.performClick()
        idle()
        assertEquals(R.id.nav_upgrade, host.navController.currentDestination!!.id)
    }

    @Test
    fun explainOpensTheAnswerScreen() {
        press("2", "x", "=", "4")
        solve()
        standIn(R.id.AnswerFragment)
        b.fabSolve.performClick()
        idle()
        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.AnswerFragment, entry.destination.id)
        assertEquals(listOf("2x=4"), entry.arguments!!.getStringArray("inputStrings")!!.toList())
    }

    @Test
    fun historyEntryLoadsIntoTheEquations() {
        runBlocking { HistoryRepository.getDao().insert(HistoryItem(1L, "y=2x+a,x+1", "y=2x+a\\\\ x+1", "1 equation 1 expression", "a", false)) }
        shadowOf(activity).clickMenuItem(R.id.action_history)
        idle()
        val dialog = fragment.parentFragmentManager.findFragmentByTag("history-dialog") as HistoryDialogFragment
        // Waits until the dialog's adapter holds the one item read back with a stored id.
        settle { dialog.adapter.itemCount == 1 && dialog.adapter.items[0].item.id > 0 }
        val list = dialog.binding.list
        // Measuring and laying out the list gives it a size, so its first view holder exists to be
        // clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        (list.findViewHolderForAdapterPosition(0) as FactoryAdapter.ItemViewHolder<*>).itemView.performClick()

        settle { vm.getEquationTexts() == listOf("y=2x+a", "x+1") }
        // Letters named in the item's constants become CONST and the rest VAR, in the map's order
        // a, x, y.
        assertEquals(listOf("a" to CalculatorViewModel.EquationKind.CONST, "x" to CalculatorViewModel.EquationKind.VAR,
            "y" to CalculatorViewModel.EquationKind.VAR), vm.variablesAndConstants.value!!.toList())
        assertEquals("y=2x+a", rowLatex(0))
    }

    @Test
    fun eachSolveIsSavedToHistory() {
        press("2", "x", "=", "4", "ENTER")
        solve()
        // the blank second equation is left out of both forms
        val saved = savedHistory().single()
        assertEquals("2x=4", saved.eqList)
        assertEquals("2x=4", saved.eqListLatex)
        // The title counts the single equation and ends in a space.
        assertEquals("1 equation ", saved.title)
    }

    @Test
    fun adCardStaysHiddenWithoutAnAd() {
        // settle throws if the card is not hidden within its time limit.
        settle { b.cardAd1.visibility == View.GONE }
        assertEquals(View.GONE, b.cardAd1.visibility)
    }
}
