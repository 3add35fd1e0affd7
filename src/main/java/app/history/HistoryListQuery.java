/*
 * Reads the newest history rows, up to a bound count, into a list of HistoryItem for
 * HistoryDaoImpl.getHistoryItems, which passes it to HistoryDaoCoroutines.execute. The LIMIT
 * argument is already bound in the query. Column indexes are found once before the rows are
 * walked. Both the cursor and the pooled query are let go when the call ends, so each instance
 * serves one call.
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
 * Unlike HistoryListLoader, this runs query.release() at the end of each call instead of on
 * finalization.
 */
public class HistoryListQuery implements Callable<List<? extends HistoryItem>> {
    public final HistoryDaoImpl dao;
    public final RoomSQLiteQuery query;

    public HistoryListQuery(HistoryDaoImpl dao, RoomSQLiteQuery query2) {
        this.dao = dao;
        query = query2;
    }

    @Override
    public List<? extends HistoryItem> call() {
        RoomDatabase roomDatabase = dao.db;
        RoomSQLiteQuery sqlStatement = query;
        // The cursor is opened without a copy or a cancellation signal and is closed in the
        // finally block.
        Cursor cursor = DBUtil.query(roomDatabase, sqlStatement, false, null);
        try {
            int timestampColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int eqColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqList");
            int eqLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqListLatex");
            int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int constantsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "constantsLatex");
            int favoriteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // Capacity is the cursor's row count: with LIMIT 5 on a table of 3 rows, it holds 3
            // items.
            List<HistoryItem> mutItemsList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(timestampColumnIndex);
                String eq = cursor.getString(eqColumnIndex);
                String eqLatex = cursor.getString(eqLatexColumnIndex);
                String title = cursor.getString(titleColumnIndex);
                String constants = cursor.getString(constantsColumnIndex);
                // A stored 0 gives false and any other integer gives true.
                boolean favorite = cursor.getInt(favoriteColumnIndex) != 0;
                long id = cursor.getLong(idColumnIndex);
                HistoryItem item = new HistoryItem(timestamp, eq, eqLatex, title, constants, favorite, id);
                mutItemsList.add(item);
            }
            return mutItemsList;
        } finally {
            // The cursor is closed before the query is released, so nothing still reads from a
            // query that has gone back to the pool.
            cursor.close();
            // Runs even when a row fails to map, such as a NULL title rejected by the HistoryItem
            // constructor.
            query.release();
        }
    }
}
