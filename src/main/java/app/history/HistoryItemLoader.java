/*
 * Loads at most one history row for HistoryDaoImpl.getHistoryItem, whose query is bound to a
 * single id. It runs the query once, maps the first row to a HistoryItem and releases the pooled
 * query when done, so each instance serves one call.
 */
package app.history;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class HistoryItemLoader implements Callable<HistoryItem>{
	public final HistoryDaoImpl dao;
	public final RoomSQLiteQuery query;

	public HistoryItemLoader(HistoryDaoImpl dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}
	
	@Override
	public HistoryItem call() {
		// Stays null when no row has the requested id, and call then returns that null.
		HistoryItem item = null;
		RoomDatabase roomDatabase = this.dao.db;
		RoomSQLiteQuery statement = this.query;
		Cursor cursor = DBUtil.query(roomDatabase, statement, false, null);
		try {
			// Resolved before any row is checked, so a missing column throws even on an empty
			// result.
			int timestampColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
			int eqListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqList");
			int eqListLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqListLatex");
			int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
			int constantsLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "constantsLatex");
			int favoriteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
			int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			// moveToFirst is false on an empty result; any rows after the first are ignored.
			if(cursor.moveToFirst()) {
				item = new HistoryItem(
						cursor.getLong(timestampColumnIndex),
						cursor.getString(eqListColumnIndex),
						cursor.getString(eqListLatexColumnIndex),
						cursor.getString(titleColumnIndex),
						cursor.getString(constantsLatexColumnIndex),
						cursor.getInt(favoriteColumnIndex) != 0,
						cursor.getLong(idColumnIndex)
				);
			}
		} finally {
			// Runs on every path, so query.release() follows the close even when reading the row throws.
			cursor.close();
			this.query.release();
		}
		return item;
	}
}
