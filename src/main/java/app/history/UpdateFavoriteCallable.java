package app.history;

import i.w.j_2;
import i.w.o_2;
import i.y.a.f.f;
import m.l_2;

import java.util.concurrent.Callable;

public class UpdateFavoriteCallable implements Callable<l_2> {
	public final HistoryDaoImpl dao;
	public final boolean favorite;
	public final long id;

	public UpdateFavoriteCallable(HistoryDaoImpl dao, boolean favorite, long id) {
		this.dao = dao;
		this.favorite = favorite;
		this.id = id;
	}

	@Override
	public l_2 call() {
		f statement = this.dao.updateAdapter.a();
		int _argIndex = 1;
		// Slot order follows the UPDATE text: favorite first as 1 or 0, then id.
		statement.f.bindLong(_argIndex, this.favorite ? 1 : 0);
		_argIndex = 2;
		statement.f.bindLong(_argIndex, this.id);
		j_2 db = dao.db;
		db.c();
		try {
			statement.a();
			db.l();
			return l_2.a;
		} finally {
			// Runs before the adapter check, on success and failure alike.
			db.g();
			o_2 localUpdateAdapter = this.dao.updateAdapter;
			if (statement == localUpdateAdapter.c) {
				localUpdateAdapter.a.set(false);
			}
		}
	}
}
