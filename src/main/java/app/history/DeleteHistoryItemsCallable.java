/*
 * Deletes a batch of history rows by id in a single transaction, reusing the DAO's shared delete
 * statement for every item.
 */
package app.history;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class DeleteHistoryItemsCallable implements Callable<Unit> {
	public final HistoryDaoImpl dao;
	public final HistoryItem[] items;

	public DeleteHistoryItemsCallable(HistoryDaoImpl dao, HistoryItem[] items) {
		this.dao = dao;
		this.items = items;
	}

	@Override
	public Unit call() {
		RoomDatabase db = this.dao.db;
		db.beginTransaction();
		try {
			SharedSQLiteStatement adapter = this.dao.deletionAdapter;
			// One statement is acquired for the whole batch, then rebound and executed once per
			// item; an empty array executes nothing but still commits.
			SupportSQLiteStatement statement = adapter.acquire();
			try {
				for (HistoryItem item : items) {
					statement.bindLong(1, item.id);
					statement.executeUpdateDelete();
				}
			} finally {
				// Hands the shared statement back even when a delete throws; in that case the
				// outer finally ends the transaction unmarked, rolling back the deletes already
				// run.
				adapter.release(statement);
			}
			db.setTransactionSuccessful();
			return Unit.INSTANCE;
		} finally {
			db.endTransaction();
		}
	}
}
