/*
 * Stores and reads solver history through a Room database that is built on the first DAO request
 * and then reused. appContext must be set before any other member is used, since every other
 * member goes through getDao. addEntry turns a solved set of equations and constants into one
 * HistoryItem and skips it when a recent entry already matches.
 */
package app.history

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Room
import app.solver.steps.ScaledNumber
import almetix.haze.solvexy.util.HistoryDatabase

object HistoryRepository{

    private lateinit var database: HistoryDatabase
    var appContext: Context? = null

    /**
     * Throws while appContext is still null. fallbackToDestructiveMigration makes Room drop and
     * recreate the tables when the schema version changes, so stored history is lost then.
     */
    fun getDao(context: Context? = null): HistoryDao {
        val finalContext = appContext ?:
        throw Exception("History is not initialized with app context")

        if (!this::database.isInitialized) {
            database = Room.databaseBuilder(
                finalContext,
                HistoryDatabase::class.java,
                "history-database"
            ).fallbackToDestructiveMigration()
                .build()
        }
        return database.historyDao()
    }

    /** Every entry, newest first. */
    fun getHistoryList(): LiveData<List<HistoryItem>> = getDao().getHistoryList()

    /** The bookmarked entries, newest first. */
    fun getBookmarkList(): LiveData<List<HistoryItem>> = getDao().getBookmarkList()

    /**
     * Expects latexEquations to be at least as long as equations, since both are read at the same
     * index.
     */
    suspend fun addEntry(
        equations: List<String>,
        latexEquations: List<String>,
        constants: List<ScaledNumber>
    ) {
        var eqList = ""
        var eqListLatex = ""
        var equationCount = 0
        var expressionCount =0
        for (i in equations.indices) {
            val eqLatex = latexEquations[i]
            val eq = equations[i]
            // Any input containing '=' counts as an equation and the rest as expressions; e.g.
            // ["x+y=3", "2x"] gives eqList "x+y=3,2x" and the summary "1 equation 1 expression".
            if (eq.contains("=")) equationCount++
            else expressionCount++
            eqListLatex += eqLatex
            eqList += eq
            if (i != latexEquations.size - 1) eqListLatex += "\\\\ "
            if (i != latexEquations.size - 1) eqList += ","
        }

        // Stays null when there are no constants, so such an entry stores null instead of a joined
        // list.
        var constantsString:String? = null
        if(constants.isNotEmpty()) constantsString = ""
        for((i,it) in constants.withIndex()){
            constantsString+= it.valueAsString()
            if(i!= constants.size -1) constantsString+=","
        }

        // When one count is zero its part is empty, which leaves a leading or trailing space in
        // the joined summary.
        val eqCountString = if(equationCount == 0) "" else "$equationCount equation${if(equationCount == 1) "" else "s"}"
        val exprCountString = if(expressionCount == 0) "" else "$expressionCount expression${if(expressionCount == 1) "" else "s"}"

        val item = HistoryItem(
            System.currentTimeMillis(),
            eqList,
            eqListLatex,
            "$eqCountString $exprCountString",
            constantsString,
            false
        )
        val historyDao = getDao()
        // Only the five items returned here are checked, so a duplicate older than them is
        // inserted again.
        val historyList = historyDao.getHistoryItems(5)
        val shouldAdd = !historyList.any { it.eqList == item.eqList && it.constantsLatex == item.constantsLatex }

        if (shouldAdd) historyDao.insert(item)
    }

}
