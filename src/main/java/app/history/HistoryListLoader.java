package app.history;

import android.database.Cursor;

import i.w.j_2;
import i.w.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryListLoader implements Callable<List<? extends HistoryItem>>{
	public final HistoryDaoImpl dao;
	public final l_2 query;

	public HistoryListLoader(HistoryDaoImpl dao, l_2 query) {
		this.dao = dao;
		this.query = query;
	}
	
	@Override
	public void finalize() {
		query.C();
	}
	
	@Override
	public List<? extends HistoryItem> call() {
		j_2 roomDatabase = this.dao.db;
		l_2 statement = this.query;
		Cursor cursor = i.w.s.b.c(roomDatabase, statement, false, null);
		try {
			int timestampColumnIndex = i.u.v.f.i(cursor, "timestamp");
			int eqListColumnIndex = i.u.v.f.i(cursor, "eqList");
			int eqListLatexColumnIndex = i.u.v.f.i(cursor, "eqListLatex");
			int titleColumnIndex = i.u.v.f.i(cursor, "title");
			int constantsLatexColumnIndex = i.u.v.f.i(cursor, "constantsLatex");
			int favoriteColumnIndex = i.u.v.f.i(cursor, "favorite");
			int idColumnIndex = i.u.v.f.i(cursor, "id");
			// Sized to the row count, so filling needs no regrowth.
			ArrayList<HistoryItem> list = new ArrayList<>(cursor.getCount());
			// The cursor starts before the first row, so moveToNext visits every row; no rows
			// gives an empty list, not null.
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
			// The cursor is closed on every path.
			cursor.close();
		}
	}
}
