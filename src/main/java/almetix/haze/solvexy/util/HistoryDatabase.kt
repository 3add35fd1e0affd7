/*
 * Declares the Room database at schema version 1 with the single history entity, reached through
 * historyDao.
 */
package almetix.haze.solvexy.util

import androidx.room.Database
import androidx.room.RoomDatabase
import app.history.HistoryDao
import app.history.HistoryItem

/** The history of solves; Room builds [HistoryDatabase_Impl]. */
@Database(entities = [HistoryItem::class], version = 1, exportSchema = false)
abstract class HistoryDatabase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
}
