package app.history;

import i.w.j_2;
import i.w.o_2;
import i.y.a.f.f;
import m.l_2;

import java.util.concurrent.Callable;

public class DeleteHistoryItemsCallable implements Callable<l_2> {
	public final HistoryDaoImpl dao;
	public final HistoryItem[] ids;

	public DeleteHistoryItemsCallable(HistoryDaoImpl dao, HistoryItem[] ids) {
		this.dao = dao;
		this.ids = ids;
	}

	@Override
	public l_2 call() {
		j_2 db = this.dao.db;
		db.c();
		try {
			o_2 adapter = this.dao.deletionAdapter;
			f statement = adapter.a();
			try {
				// Only each item's id is bound; the other fields are not read. An empty array
				// deletes nothing.
				for (HistoryItem item : ids) {
					statement.f.bindLong(1, item.id);
					statement.a();
				}
			} finally {
				adapter.c(statement);
			}
			// Reached only when every delete ran without throwing.
			db.l();
			return l_2.a;
		} finally {
			db.g();
		}
	}
}
