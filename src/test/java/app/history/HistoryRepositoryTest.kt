package app.history

import app.solver.steps.ScaledNumber
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        dao.delete(*dao.getHistoryItems(Int.MAX_VALUE).toTypedArray())
    }

    private fun saved() = runBlocking { HistoryRepository.getDao().getHistoryItems(Int.MAX_VALUE) }

    @Test
    fun addEntrySavesEquationsLatexConstantsAndTime() = runBlocking {
        val before = System.currentTimeMillis()
        HistoryRepository.addEntry(listOf("x+a=3", "x-y"), listOf("x+a=3", "x-y"),
            listOf(ScaledNumber("a", ScaledNumber.NumberKind.CONST), ScaledNumber("b", ScaledNumber.NumberKind.CONST)))

        val item = saved().single()
        assertEquals("x+a=3,x-y", item.eqList)
        assertEquals("x+a=3\\\\ x-y", item.eqListLatex)
        assertEquals("a,b", item.constantsLatex)
        assertEquals("1 equation 1 expression", item.title)
        assertTrue(item.timestamp in before..System.currentTimeMillis())
    }

    @Test
    fun addEntrySkipsARepeatOfARecentEntry() = runBlocking {
        HistoryRepository.addEntry(listOf("x=1"), listOf("x=1"), emptyList())
        HistoryRepository.addEntry(listOf("x=1"), listOf("x=1"), emptyList())

        assertEquals(listOf(null), saved().map { it.constantsLatex })
    }
}
