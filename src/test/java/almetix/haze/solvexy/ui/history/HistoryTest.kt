/*
 * Tests history as the calculator reaches it. Solving writes one HistoryItem, and the menu's
 * bottom sheet lists saved items newest first, toggles bookmarks, deletes entries and shows a
 * placeholder row for an empty list. Each test empties the database before building the activity,
 * and inserts items directly through the DAO inside runBlocking. settle spins the main looper
 * until database results and adapter updates are visible. openHistory must run before rows, shown
 * or any other use of dialog, because it is what sets that lateinit field.
 */
package almetix.haze.solvexy.ui.history

import almetix.haze.solvexy.R
import almetix.haze.solvexy.databinding.ItemHistoryItemBinding
import almetix.haze.solvexy.databinding.ItemNoItemsFoundBinding
import almetix.haze.solvexy.ui.MainActivity
import almetix.haze.solvexy.ui.calculator.CalculatorFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import app.history.HistoryItem
import app.history.HistoryRepository
import app.list.FactoryAdapter
import app.ui.calculator.CalculatorViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/** History as the calculator reaches it: saved on solve, browsed in the menu's bottom sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HistoryTest {

    private lateinit var activity: MainActivity
    private lateinit var dialog: HistoryDialogFragment

    /**
     * Looked up on each access, so it always names the fragment that is currently primary.
     */
    private val calculator get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as CalculatorFragment
    private val vm get() = calculator.calculatorViewModel

    @Before
    fun start() {
        HistoryRepository.appContext = RuntimeEnvironment.getApplication()
        runBlocking {
            val dao = HistoryRepository.getDao()
            dao.delete(*dao.getHistoryItems(Int.MAX_VALUE).toTypedArray())
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper while Room and the solver work in the background, until [done]. */
    private fun settle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Unlike the calculator test's press, this one does not first check that the keyboard is
     * shown.
     */
    private fun press(vararg keys: String) {
        for (key in keys) {
            val smartInput = calculator.binding.smartInput
            val page = smartInput.getChildAt(smartInput.page) as ViewGroup
            page.children.first { (it is ImageButton && it.tag == key) || (it is Button && it.text.toString() == key) }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun save(vararg items: HistoryItem) = runBlocking { HistoryRepository.getDao().insert(*items) }

    private fun saved() = runBlocking { HistoryRepository.getDao().getHistoryItems(Int.MAX_VALUE) }

    /**
     * eqList also serves as the LaTeX, with no constants. The timestamp grows with day, so a
     * larger day is newer and is listed first.
     */
    private fun entry(day: Long, eqList: String, favorite: Boolean = false) =
        HistoryItem(86_400_000L * day, eqList, eqList, "1 equation ", null, favorite)

    private fun openHistory() {
        shadowOf(activity).clickMenuItem(R.id.action_history)
        shadowOf(Looper.getMainLooper()).idle()
        dialog = calculator.parentFragmentManager.findFragmentByTag("history-dialog") as HistoryDialogFragment
        // The hidden progress bar marks the end of loading, after which the adapter holds the
        // list.
        settle { dialog.binding.progressBar.visibility == View.GONE }
    }

    private fun rows(): List<ViewBinding> {
        val list = dialog.binding.list
        // A 1000 by 5000 layout gives the list room to bind every row, so no view holder lookup
        // below returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until dialog.adapter.itemCount).map {
            (list.findViewHolderForAdapterPosition(it) as FactoryAdapter.ItemViewHolder<*>).binding as ViewBinding
        }
    }

    private fun shown() = rows().map {
        // Entry rows are read as their LaTeX, and placeholder rows as their text.
        if (it is ItemHistoryItemBinding) it.mathview.latex else (it as ItemNoItemsFoundBinding).text.text.toString()
    }

    @Test
    fun solvingSavesTheEquationsTheirLatexTheConstantsAndTheTime() {
        press("abc", "y", "123", "=", "2", "abc", "x", "123", "+", "abc", "a")
        // Unchecking a makes it a constant, which the saved item keeps as constantsLatex.
        calculator.binding.toggleListVariables.children.first { (it as Button).text == "a" }.performClick()
        // Taken just before solving, so the saved timestamp must fall between this time and the
        // time read after.
        val before = System.currentTimeMillis()

        calculator.binding.fabSolve.performClick()
        settle { vm.state.value == CalculatorViewModel.SolveState.DONE }

        val item = saved().single()
        assertEquals("y=2x+a", item.eqList)
        assertEquals("y=2x+a", item.eqListLatex)
        assertEquals("a", item.constantsLatex)
        assertEquals("1 equation ", item.title)
        assertTrue(item.timestamp in before..System.currentTimeMillis())
    }

    @Test
    fun historyMenuShowsEntriesNewestFirst() {
        save(HistoryItem(86_400_000L * 40, "x=1", "x=1", "1 equation ", null, false),
            HistoryItem(86_400_000L * 50, "x+y=3,x-y=1", "x+y=3\\\\ x-y=1", "2 equations ", "a,b", false))
        openHistory()

        val rows = rows().map { it as ItemHistoryItemBinding }
        // The second item saved is newer, so it comes first.
        assertEquals(listOf("2 equations ", "1 equation "), rows.map { it.textTitle.text.toString() })
        assertEquals("x+y=3\\\\ x-y=1", rows[0].mathview.latex)
        assertEquals("a,b", rows[0].mathViewConstants.latex)
        assertEquals(View.VISIBLE, rows[0].layoutConstants.visibility)
        // The older item has null constants, so its constants row is hidden.
        assertEquals(View.GONE, rows[1].layoutConstants.visibility)
        // The date is the timestamp formatted as day and short month in the default locale and
        // time zone.
        assertEquals(SimpleDateFormat("dd MMM").format(Date(86_400_000L * 50)), rows[0].textDate.text.toString())
    }

    @Test
    fun bookmarkIconTogglesAndBookmarksTabListsOnlyBookmarks() {
        save(entry(1, "x=1"), entry(2, "x=2"))
        openHistory()

        (rows()[1] as ItemHistoryItemBinding).imageViewBookmark.performClick()
        // rows()[1] is x=1, the older entry. The wait covers both the database and the adapter's
        // copy.
        settle { saved()[1].favorite && dialog.adapter.items[1].item.favorite }
        assertEquals(R.drawable.ic_baseline_bookmark_24,
            shadowOf((rows()[1] as ItemHistoryItemBinding).imageViewBookmark.drawable).createdFromResId)

        dialog.binding.btnBookmarks.performClick()
        settle { dialog.adapter.itemCount == 1 }
        assertEquals(listOf("x=1"), shown())

        (rows()[0] as ItemHistoryItemBinding).imageViewBookmark.performClick()
        // Unbookmarking inside the tab leaves no bookmarks, so the one remaining row is the
        // placeholder, view type 1.
        settle { !saved()[1].favorite && dialog.adapter.items.single().viewType == 1 }
        assertEquals(listOf("No bookmarks found"), shown())
    }

    @Test
    fun closeIconDeletesEntry() {
        save(entry(1, "x=1"), entry(2, "x=2"))
        openHistory()

        (rows()[0] as ItemHistoryItemBinding).imageViewClose.performClick()
        // Row 0 is x=2, the newest entry. Closing it deletes it from both the database and the
        // list.
        settle { dialog.adapter.itemCount == 1 }

        assertEquals(listOf("x=1"), saved().map { it.eqList })
        assertEquals(listOf("x=1"), shown())
    }

    @Test
    fun emptyListsSayNoItemsFoundOrNoBookmarksFound() {
        openHistory()
        assertEquals(listOf("No items found"), shown())

        // the placeholder row is no entry: tapping it keeps the sheet open
        rows()[0].root.performClick()
        // Idles so that any dismissal would have run before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isAdded)

        save(entry(1, "x=1"))
        // Saving while the sheet is open updates it without reopening, and the single row becomes
        // an entry of view type 0.
        settle { dialog.adapter.items.single().viewType == 0 }
        dialog.binding.btnBookmarks.performClick()
        settle { dialog.adapter.items.single().viewType == 1 }
        assertEquals(listOf("No bookmarks found"), shown())
    }
}
