package app.history

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert

/** The saved solves; lists are newest first. Written by hand in [HistoryDaoImpl]. */
@Dao
interface HistoryDao {

    suspend fun getHistoryItem(id: Long): HistoryItem?

    /** The newest [limit] entries. */
    suspend fun getHistoryItems(limit: Int): List<HistoryItem>

    fun getHistoryList(): LiveData<List<HistoryItem>>

    /** Only the bookmarked entries. */
    fun getBookmarkList(): LiveData<List<HistoryItem>>

    @Insert
    suspend fun insert(vararg items: HistoryItem)

    @Delete
    suspend fun delete(vararg items: HistoryItem)

    suspend fun updateFavorite(favorite: Boolean, id: Long)
}
