/*
 * Inserts an array of history items through the DAO's insertion adapter in one transaction, so if
 * any insert throws, none are kept.
 */
package app.history;

import androidx.room.RoomDatabase;
import kotlin.Unit;

import java.util.concurrent.Callable;

public class InsertHistoryItemsCallable implements Callable<Unit> {
	public final HistoryDaoImpl dao;
	public final HistoryItem[] items;

	public InsertHistoryItemsCallable(HistoryDaoImpl dao, HistoryItem[] items) {
		this.dao = dao;
		this.items = items;
	}

	@Override
	public Unit call() {
		RoomDatabase db = this.dao.db;
		db.beginTransaction();
		try {
			// Items with id 0 get fresh ids from the statement's nullif.
			this.dao.insertionAdapter.insert(items);
			db.setTransactionSuccessful();
			return Unit.INSTANCE;
		} finally {
			db.endTransaction();
		}
	}
}
