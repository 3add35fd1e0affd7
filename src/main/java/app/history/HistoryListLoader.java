/*
 * Maps the whole history table, newest first, into a list of HistoryItem for the LiveData from
 * HistoryDaoImpl.getHistoryList. The invalidation tracker can call one instance many times on the
 * same query, so call only closes its cursor. The query goes back to Room's pool in finalize.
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

public class HistoryListLoader implements Callable<List<? extends HistoryItem>>{
	public final HistoryDaoImpl dao;
	public final RoomSQLiteQuery query;

	public HistoryListLoader(HistoryDaoImpl dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.query = query;
	}
	
	/**
	 * Runs when the garbage collector finalizes the loader, and only then returns the query to the
	 * pool.
	 */
	@Override
	public void finalize() {
		query.release();
	}
	
	@Override
	public List<? extends HistoryItem> call() {
		RoomDatabase roomDatabase = this.dao.db;
		RoomSQLiteQuery statement = this.query;
		Cursor cursor = DBUtil.query(roomDatabase, statement, false, null);
		try {
			int timestampColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
			int eqListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqList");
			int eqListLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eqListLatex");
			int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
			int constantsLatexColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "constantsLatex");
			int favoriteColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
			int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			// Sized from the row count so it need not grow during the copy; an empty table gives
			// an empty list, not null.
			ArrayList<HistoryItem> list = new ArrayList<>(cursor.getCount());
			// The cursor starts before the first row, so this loop visits every row exactly once.
			while(cursor.moveToNext()) {
				HistoryItem historyItem = new HistoryItem(
						cursor.getLong(timestampColumnIndex),
						cursor.getString(eqListColumnIndex),
						cursor.getString(eqListLatexColumnIndex),
						cursor.getString(titleColumnIndex),
						cursor.getString(constantsLatexColumnIndex),
						cursor.getInt(favoriteColumnIndex) != 0,
						cursor.getLong(idColumnIndex)
				);
				list.add(historyItem);
			}
			return list;
		} finally {
			// Closed on every path, while the query stays held for later calls.
			cursor.close();
		}
	}
}
