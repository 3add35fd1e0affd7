/*
 * Checks that two identical addEntry calls in a row store a single row. setUp gives the repository
 * the Robolectric application before asking for its DAO. It then deletes every stored row, so the
 * test starts from an empty history.
 */
package app.history

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryRepositoryTest {

    @Before
    fun setUp() = runBlocking {
        HistoryRepository.appContext = RuntimeEnvironment.getApplication()
        val dao = HistoryRepository.getDao()
        // Int.MAX_VALUE as the limit reads every row, and delete takes them all as varargs.
        dao.delete(*dao.getHistoryItems(Int.MAX_VALUE).toTypedArray())
    }

    private fun saved() = runBlocking { HistoryRepository.getDao().getHistoryItems(Int.MAX_VALUE) }

    @Test
    fun addEntrySkipsARepeatOfARecentEntry() = runBlocking {
        HistoryRepository.addEntry(listOf("x=1"), listOf("x=1"), emptyList())
        HistoryRepository.addEntry(listOf("x=1"), listOf("x=1"), emptyList())

        // A single row left proves the second call saved nothing.
        assertEquals(listOf(null), saved().map { it.constantsLatex })
    }
}
