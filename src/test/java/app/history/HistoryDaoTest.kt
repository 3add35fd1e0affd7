/*
 * Runs the Room history DAO on a fresh in-memory HistoryDatabase for each test under Robolectric.
 * Suspending calls run in runBlocking, and LiveData queries are read through current(), whose
 * observer stays attached so later changes still arrive. Timestamps are inserted out of order to
 * show that both list queries sort newest first. A favorite flag is set and then cleared to show
 * the bookmark list following it.
 */
package app.history

import almetix.haze.solvexy.util.HistoryDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryDaoTest {
    private lateinit var db: HistoryDatabase
    private lateinit var dao: HistoryDao

    @Before
    fun setUp() {
        // Room's query executor runs inline, so LiveData re-queries happen on the test thread and
        // idling the main looper is enough to deliver them.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HistoryDatabase::class.java)
            .allowMainThreadQueries()
            .setQueryExecutor { it.run() }
            .build()
        dao = db.historyDao()
    }

    @After
    fun tearDown() = db.close()

    private fun entry(timestamp: Long, eqList: String) =
        HistoryItem(timestamp, eqList, "\\text{$eqList}", "1 equation ", null, false)

    /** The current value of a Room LiveData: observe, let the main looper deliver. */
    private fun <T> LiveData<T>.current(): T {
        observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        return value!!
    }

    @Test
    fun listsAreNewestFirst() = runBlocking {
        dao.insert(entry(1000L, "x=1"), entry(3000L, "x=3"), entry(2000L, "x=2"))

        // The rows go in as 1000, 3000, 2000 and come back as 3000, 2000, 1000; a limit of 2 keeps
        // the first two.
        assertEquals(listOf("x=3", "x=2", "x=1"), dao.getHistoryList().current().map { it.eqList })
        assertEquals(listOf("x=3", "x=2"), dao.getHistoryItems(2).map { it.eqList })
    }

    @Test
    fun bookmarkListHoldsOnlyFavorites() = runBlocking {
        dao.insert(entry(1000L, "x=1"), entry(2000L, "x=2"))
        // The list is newest first, so last() is x=1, read back to get its stored id.
        val first = dao.getHistoryItems(2).last()
        val bookmarks = dao.getBookmarkList()
        assertEquals(emptyList<HistoryItem>(), bookmarks.current())

        dao.updateFavorite(true, first.id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("x=1"), bookmarks.value!!.map { it.eqList })
        assertTrue(dao.getHistoryItem(first.id)!!.favorite)

        dao.updateFavorite(false, first.id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<HistoryItem>(), bookmarks.value)
    }
}
