package app.history;

import android.database.Cursor;

import i.w.j_2;
import i.w.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads like HistoryListLoader but is typed as List<HistoryItem>; call() never invokes query.C(),
 * only finalize does.
 */
public class HistoryListFinalizer implements Callable<List<HistoryItem>> {
    public final HistoryDaoImpl dao;
    public final l_2 query;

    public HistoryListFinalizer(HistoryDaoImpl dao, l_2 query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public void finalize() {
        query.C();
    }

    @Override
    public List<HistoryItem> call() {
        j_2 roomDatabase = this.dao.db;
        l_2 statement = this.query;
        Cursor cursor = i.w.s.b.c(roomDatabase, statement, false, null);
        try {
            int timestampColumnIndex = i.u.v.f.i(cursor, "timestamp");
            int eqColumnIndex = i.u.v.f.i(cursor, "eqList");
            int eqLatexColumnIndex = i.u.v.f.i(cursor, "eqListLatex");
            int titleColumnIndex = i.u.v.f.i(cursor, "title");
            int constsLatexColumnIndex = i.u.v.f.i(cursor, "constantsLatex");
            int isFavoriteColumnIndex = i.u.v.f.i(cursor, "favorite");
            int idColumnIndex = i.u.v.f.i(cursor, "id");
            List<HistoryItem> itemsList = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so every row is visited; an empty result
            // gives an empty list, not null.
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(timestampColumnIndex);
                String eq = cursor.getString(eqColumnIndex);
                String eqLatex = cursor.getString(eqLatexColumnIndex);
                String title = cursor.getString(titleColumnIndex);
                String constsLatex = cursor.getString(constsLatexColumnIndex);
                // Any nonzero stored value counts as favorite.
                boolean isFavorite = cursor.getInt(isFavoriteColumnIndex) != 0;
                long id = cursor.getLong(idColumnIndex);
                // Locals go in constructor order: timestamp, eqList, eqListLatex, title,
                // constantsLatex, favorite, id.
                HistoryItem item = new HistoryItem(timestamp, eq, eqLatex, title, constsLatex, isFavorite, id);
                itemsList.add(item);
            }
            return itemsList;
        } finally {
            // Closed on every path, including when a row fails to read.
            cursor.close();
        }
    }

}
