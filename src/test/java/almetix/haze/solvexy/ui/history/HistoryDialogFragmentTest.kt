package almetix.haze.solvexy.ui.history

import almetix.haze.solvexy.R
import almetix.haze.solvexy.databinding.ItemHistoryItemBinding
import almetix.haze.solvexy.databinding.ItemNoItemsFoundBinding
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.history.HistoryItem
import app.history.HistoryRepository
import app.list.FactoryAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HistoryDialogFragmentTest {

    /** Stands where the calculator stands: the dialog's target fragment. */
    class Target : Fragment() {
        var result: Triple<Int, Int, Intent?>? = null
        @Deprecated("")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = Triple(requestCode, resultCode, data)
        }
    }

    private lateinit var target: Target
    private lateinit var dialog: HistoryDialogFragment

    @Before
    fun setUp() {
        HistoryRepository.appContext = RuntimeEnvironment.getApplication()
        runBlocking {
            val dao = HistoryRepository.getDao()
            dao.delete(*dao.getHistoryItems(Int.MAX_VALUE).toTypedArray())
        }
    }

    private fun save(vararg items: HistoryItem) = runBlocking { HistoryRepository.getDao().insert(*items) }

    private fun open() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_SolveXY) }.setup().get()
        target = Target()
        activity.supportFragmentManager.beginTransaction().add(target, "calc").commitNow()
        dialog = HistoryDialogFragment()
        @Suppress("DEPRECATION") dialog.setTargetFragment(target, 1010)
        dialog.show(target.parentFragmentManager, "history-dialog")
        settle { dialog.isAdded && dialog.binding.progressBar.visibility == View.GONE }
    }

    /** Runs the main looper while Room works in the background, until [done] (at most ~5 s). */
    private fun settle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun rows(): List<ViewBinding> {
        val list = dialog.binding.list
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until dialog.adapter.itemCount).map {
            (list.findViewHolderForAdapterPosition(it) as FactoryAdapter.ItemViewHolder<*>).binding as ViewBinding
        }
    }

    private fun entry(day: Long, eqList: String, favorite: Boolean = false) =
        HistoryItem(86_400_000L * day, eqList, eqList, "1 equation ", null, favorite)

    private fun savedIds() = runBlocking { HistoryRepository.getDao().getHistoryItems(Int.MAX_VALUE) }

    private fun titles() = rows().map {
        if (it is ItemHistoryItemBinding) it.mathview.latex else (it as ItemNoItemsFoundBinding).text.text.toString()
    }

    @Test
    fun showsEntriesNewestFirst() {
        save(HistoryItem(86_400_000L * 40, "x=1", "x=1", "1 equation ", null, false),
            HistoryItem(86_400_000L * 50, "x+y=3,x-y=1", "x+y=3\\\\ x-y=1", "2 equations ", "a,b", false))
        open()

        val rows = rows().map { it as ItemHistoryItemBinding }
        assertEquals(listOf("2 equations ", "1 equation "), rows.map { it.textTitle.text.toString() })
        assertEquals("x+y=3\\\\ x-y=1", rows[0].mathview.latex)
        assertEquals("a,b", rows[0].mathViewConstants.latex)
        assertEquals(View.VISIBLE, rows[0].layoutConstants.visibility)
        assertEquals(View.GONE, rows[1].layoutConstants.visibility)
        assertEquals(SimpleDateFormat("dd MMM").format(Date(86_400_000L * 50)), rows[0].textDate.text.toString())
    }

    @Test
    fun bookmarkIconTogglesAndBookmarksTabListsOnlyBookmarks() {
        save(entry(1, "x=1"), entry(2, "x=2"))
        open()

        (rows()[1] as ItemHistoryItemBinding).imageViewBookmark.performClick()
        settle { savedIds()[1].favorite && dialog.adapter.items[1].item.favorite }
        assertEquals(R.drawable.ic_baseline_bookmark_24,
            shadowOf((rows()[1] as ItemHistoryItemBinding).imageViewBookmark.drawable).createdFromResId)

        dialog.binding.btnBookmarks.performClick()
        settle { dialog.adapter.itemCount == 1 }
        assertEquals(listOf("x=1"), titles())

        (rows()[0] as ItemHistoryItemBinding).imageViewBookmark.performClick()
        settle { !savedIds()[1].favorite && dialog.adapter.items.single().viewType == 1 }
        assertEquals(listOf("No bookmarks found"), titles())
    }

    @Test
    fun closeIconDeletesEntry() {
        save(entry(1, "x=1"), entry(2, "x=2"))
        open()

        (rows()[0] as ItemHistoryItemBinding).imageViewClose.performClick()
        settle { dialog.adapter.itemCount == 1 }

        assertEquals(listOf("x=1"), savedIds().map { it.eqList })
        assertEquals(listOf("x=1"), titles())
    }

    @Test
    fun tappingEntryHandsItsIdToTheCalculatorAndCloses() {
        save(entry(1, "x=1"))
        open()
        val id = savedIds().single().id

        rows()[0].root.performClick()
        settle { !dialog.isAdded }

        val (requestCode, resultCode, data) = target.result!!
        assertEquals(1010, requestCode)
        assertEquals(Activity.RESULT_OK, resultCode)
        assertEquals(id, data!!.getLongExtra(HistoryDialogFragment.EXTRA_HISTORY_ITEM_ID, 0L))
    }

    @Test
    fun emptyListsSayNoItemsFoundOrNoBookmarksFound() {
        open()
        assertEquals(listOf("No items found"), titles())

        rows()[0].root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(target.result)
        assertTrue(dialog.isAdded)

        save(entry(1, "x=1"))
        settle { dialog.adapter.items.single().viewType == 0 }
        dialog.binding.btnBookmarks.performClick()
        settle { dialog.adapter.items.single().viewType == 1 }
        assertEquals(listOf("No bookmarks found"), titles())
    }
}
