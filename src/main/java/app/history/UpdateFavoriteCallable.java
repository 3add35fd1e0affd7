/*
 * Sets the favorite flag of the row with a given id, using the DAO's shared update statement
 * inside a transaction.
 */
package app.history;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class UpdateFavoriteCallable implements Callable<Unit> {
	public final HistoryDaoImpl dao;
	public final boolean favorite;
	public final long id;

	public UpdateFavoriteCallable(HistoryDaoImpl dao, boolean favorite, long id) {
		this.dao = dao;
		this.favorite = favorite;
		this.id = id;
	}

	@Override
	public Unit call() {
		SupportSQLiteStatement statement = this.dao.updateAdapter.acquire();
		int _argIndex = 1;
		// Bound before the transaction begins: argument 1 is the flag as 1 or 0, argument 2 the
		// id.
		statement.bindLong(_argIndex, this.favorite ? 1 : 0);
		_argIndex = 2;
		statement.bindLong(_argIndex, this.id);
		RoomDatabase db = dao.db;
		db.beginTransaction();
		try {
			// An id with no matching row changes nothing and still commits.
			statement.executeUpdateDelete();
			db.setTransactionSuccessful();
			return Unit.INSTANCE;
		} finally {
			db.endTransaction();
			// Hands the shared statement back after the transaction ends on every path, including
			// when the update throws.
			this.dao.updateAdapter.release(statement);
		}
	}
}
