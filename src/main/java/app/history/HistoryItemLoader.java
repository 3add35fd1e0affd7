package app.history;

import android.database.Cursor;

import i.w.j_2;
import i.w.l_2;

import java.util.concurrent.Callable;

public class HistoryItemLoader implements Callable<HistoryItem>{
	public final HistoryDaoImpl dao;
	public final l_2 query;

	public HistoryItemLoader(HistoryDaoImpl dao, l_2 query) {
		this.dao = dao;
		this.query = query;
	}
	
	@Override
	public HistoryItem call() {
		HistoryItem item = null;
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
			if(cursor.moveToFirst()) {
				// Any nonzero favorite value reads as true, so a stored 2 counts as favorite.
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
			// Runs on every path, so query.C() follows the close even when reading the row throws.
			cursor.close();
			this.query.C();
		}
		return item;
	}
}
