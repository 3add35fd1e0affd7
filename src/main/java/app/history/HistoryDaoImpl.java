/*
 * Implements the history DAO on a Room database: the insert, delete and favorite-update statements
 * are built once in the constructor, and every method wraps its work in a Callable from this
 * package. Methods taking a Continuation pass that Callable to HistoryDaoCoroutines.execute and
 * return its result. The two LiveData methods register a loader with the invalidation tracker
 * instead, so it reruns when the history table changes. The Callables reach back into the public
 * db and adapter fields, which makes those fields state shared with them.
 */
package app.history;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class HistoryDaoImpl implements HistoryDao {
	public final RoomDatabase db;
	public final EntityInsertionAdapter<HistoryItem> insertionAdapter;
	public final EntityDeletionOrUpdateAdapter<HistoryItem> deletionAdapter;
	public final SharedSQLiteStatement updateAdapter;
	
	public HistoryDaoImpl(RoomDatabase db) {
		this.db = db;
		this.insertionAdapter = new EntityInsertionAdapter<HistoryItem>(db) {
			@Override
			public String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; an
				// item built with id 0 gets a new number while id 7 is stored as 7. INSERT OR
				// ABORT makes an id that already exists fail the statement.
				return "INSERT OR ABORT INTO `history` (`timestamp`,`eqList`,`eqListLatex`,`title`,`constantsLatex`,`favorite`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, HistoryItem value) {
				statement.bindLong(1, value.timestamp);
				// Each string column is bound as SQL NULL when its field is null, and as text
				// otherwise.
				if (value.eqList == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.eqList);
				}

				if (value.eqListLatex == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.eqListLatex);
				}

				if (value.title == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.title);
				}

				if (value.constantsLatex == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.constantsLatex);
				}

				// The flag is stored as 1 or 0, which the loaders read back with a != 0 test.
				statement.bindLong(6, value.favorite ? 1 : 0);
				statement.bindLong(7, value.id);
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HistoryItem>(db) {
			@Override
			public String createQuery() {
				// Matches by primary key alone, so no other field of the passed item affects which
				// row goes.
				return "DELETE FROM `history` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, HistoryItem value) {
				statement.bindLong(1, value.id);
			}
		};
		this.updateAdapter = new SharedSQLiteStatement(db) {
			@Override
			public String createQuery() {
				// Argument 1 is the favorite flag and argument 2 the id; UpdateFavoriteCallable
				// binds them in that order.
				return "UPDATE history SET favorite=? WHERE id==?";
			}
		};
	}

	@Override
	public Object getHistoryItem(long id, Continuation<? super HistoryItem> continuation) {
		// Acquired from Room's query pool; HistoryItemLoader releases it after its one run.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE id = ?", 1);
		query.bindLong(1, id);
		return HistoryDaoCoroutines.execute(new HistoryItemLoader(this, query), continuation);
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Object getHistoryItems(int limit, Continuation<? super List<HistoryItem>> continuation) {
		// Newest first, with the row cap bound as a parameter; HistoryListQuery releases the query
		// when its call ends.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY timestamp DESC LIMIT ?", 1);
		query.bindLong(1, limit);
		return HistoryDaoCoroutines.execute(new HistoryListQuery(this, query), (Continuation) continuation);
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public LiveData<List<HistoryItem>> getHistoryList() {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY timestamp DESC", 0);
		// The raw cast widens the loader's List<? extends HistoryItem> to List<HistoryItem>, and
		// false means the loader does not run inside a transaction.
		return (LiveData) db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new HistoryListLoader(this, query));
	}

	@Override
	public LiveData<List<HistoryItem>> getBookmarkList() {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE favorite = ? ORDER BY timestamp DESC", 1);
		// The flag is bound once; every rerun of the loader reuses this single bound query.
		query.bindLong(1, 1);
		return db.getInvalidationTracker().createLiveData(new String[]{"history"}, false, new BookmarkListLoader(this, query));
	}

	@Override
	public Object insert(HistoryItem[] items, Continuation<? super Unit> continuation) {
		// Insert, delete and favorite update share one pattern: a Callable opens its own
		// transaction and HistoryDaoCoroutines.execute runs it.
		return HistoryDaoCoroutines.execute(new InsertHistoryItemsCallable(this, items), continuation);
	}

	@Override
	public Object delete(HistoryItem[] items, Continuation<? super Unit> continuation) {
		return HistoryDaoCoroutines.execute(new DeleteHistoryItemsCallable(this, items), continuation);
	}

	@Override
	public Object updateFavorite(boolean favorite, long id, Continuation<? super Unit> continuation) {
		return HistoryDaoCoroutines.execute(new UpdateFavoriteCallable(this, favorite, id), continuation);
	}
}
