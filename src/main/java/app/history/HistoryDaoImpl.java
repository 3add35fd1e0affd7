package app.history;

import i.w.d_2;
import i.w.e;
import i.w.j_2;
import i.w.o_2;
import i.y.a.f.f;

public final class HistoryDaoImpl implements HistoryDao {
	public final j_2 db;
	public final e<HistoryItem> insertionAdapter;
	public final d_2<HistoryItem> deletionAdapter;
	public final o_2 updateAdapter;
	
	public HistoryDaoImpl(j_2 db) {
		this.db = db;
		this.insertionAdapter = new e<HistoryItem>(db) {
			@Override
			public String b() {
				// Column order here fixes bind indices 1 to 7; an id of 0 passes through nullif
				// and reaches the table as NULL.
				return "INSERT OR ABORT INTO `history` (`timestamp`,`eqList`,`eqListLatex`,`title`,`constantsLatex`,`favorite`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
			}

			@Override
			public void d(f statement, HistoryItem value) {
				statement.f.bindLong(1, value.timestamp);
				// Null strings go through bindNull because Android's bindString rejects null.
				if (value.eqList == null) {
					statement.f.bindNull(2);
				} else {
					statement.f.bindString(2, value.eqList);
				}

				if (value.eqListLatex == null) {
					statement.f.bindNull(3);
				} else {
					statement.f.bindString(3, value.eqListLatex);
				}

				if (value.title == null) {
					statement.f.bindNull(4);
				} else {
					statement.f.bindString(4, value.title);
				}

				if (value.constantsLatex == null) {
					statement.f.bindNull(5);
				} else {
					statement.f.bindString(5, value.constantsLatex);
				}

				// favorite is stored as 1 or 0; readers treat any nonzero value as true.
				statement.f.bindLong(6, value.favorite ? 1 : 0);
				statement.f.bindLong(7, value.id);
			}
		};
		this.deletionAdapter = new d_2<HistoryItem>(db) {
			@Override
			public String b() {
				// Rows are matched on id alone.
				return "DELETE FROM `history` WHERE `id` = ?";
			}
		};
		this.updateAdapter = new o_2(db) {
			@Override
			public String b() {
				return "UPDATE history SET favorite=? WHERE id==?";
			}
		};
	}
}
