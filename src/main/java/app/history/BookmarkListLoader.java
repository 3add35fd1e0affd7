/*
 * Turns every row of the bookmark query into a HistoryItem, for the LiveData that
 * HistoryDaoImpl.getBookmarkList builds through the invalidation tracker. Each call opens a cursor
 * on the DAO's database with the query already bound to favorite = 1. It finds the column indexes
 * once, then copies the rows into a list sized from the cursor count. The tracker may rerun the
 * same instance whenever the history table changes, so each call reuses one query object.
 */
package app.history;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Like HistoryListLoader but typed as List<HistoryItem>; call() never invokes query.release(),
 * only finalize does.
 */
public class BookmarkListLoader implements Callable<List<HistoryItem>> {
    /**
     * Only its db field is read, to run the query.
     */
    public final HistoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public BookmarkListLoader(HistoryDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        query.release();
    }

    @Override
    public List<HistoryItem> call() {
        RoomDatabase roomDatabase = this.dao.db;
        RoomSQLiteQuery statement = this.query;
        // Passing false asks DBUtil not to copy the cursor into memory first, and null means no
        // cancellation signal.
        Cursor cursor = DBUtil.query(roomDatabase, statement, false, null);
        try {
            // Resolved by name before the loop, so a missing column throws right away instead of
            // failing on some row.
            int timestampColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int eqColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqList");
            int eqLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqListLatex");
            int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int constsLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "constantsLatex");
            int isFavoriteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            List<HistoryItem> itemsList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(timestampColumnIndex);
                String eq = cursor.getString(eqColumnIndex);
                String eqLatex = cursor.getString(eqLatexColumnIndex);
                String title = cursor.getString(titleColumnIndex);
                String constsLatex = cursor.getString(constsLatexColumnIndex);
                // SQLite keeps the flag as an integer; 0 reads as false and any other value, not
                // only 1, reads as true.
                boolean isFavorite = cursor.getInt(isFavoriteColumnIndex) != 0;
                long id = cursor.getLong(idColumnIndex);
                HistoryItem item = new HistoryItem(timestamp, eq, eqLatex, title, constsLatex, isFavorite, id);
                itemsList.add(item);
            }
            return itemsList;
        } finally {
            // Closes the cursor even when a getter or the HistoryItem constructor throws, for
            // example on a NULL title.
            cursor.close();
        }
    }

}
