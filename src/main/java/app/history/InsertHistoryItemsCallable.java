package app.history;

import i.w.e;
import i.w.j_2;
import i.y.a.f.f;
import m.l_2;

import java.util.concurrent.Callable;

public class InsertHistoryItemsCallable implements Callable<l_2> {
	public final HistoryDaoImpl dao;
	public final HistoryItem[] items;

	public InsertHistoryItemsCallable(HistoryDaoImpl dao, HistoryItem[] items) {
		this.dao = dao;
		this.items = items;
	}

	@Override
	public l_2 call() {
		j_2 db = this.dao.db;
		db.c();
		try {
			e<HistoryItem> adapter = this.dao.insertionAdapter;
			f statement = adapter.a();
			try {
				// Each item rebinds all seven slots through d before executing, so no value
				// carries over from the previous item.
				for (HistoryItem item : items) {
					adapter.d(statement, item);
					statement.g.executeInsert();
				}
			} finally {
				adapter.c(statement);
			}
			// Reached only when every insert succeeded; an empty array still reaches it.
			db.l();
			return l_2.a;
		} finally {
			db.g();
		}
	}
}
