package app.history;

import android.database.Cursor;

import i.w.j_2;
import i.w.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unlike HistoryListLoader, this runs query.C() at the end of each call instead of on
 * finalization.
 */
public class HistoryListQuery implements Callable<List<? extends HistoryItem>> {
    public final HistoryDaoImpl dao;
    public final l_2 query;

    public HistoryListQuery(HistoryDaoImpl dao, l_2 query2) {
        this.dao = dao;
        query = query2;
    }

    @Override
    public List<? extends HistoryItem> call() {
        j_2 roomDatabase = dao.db;
        l_2 sqlStatement = query;
        Cursor cursor = i.w.s.b.c(roomDatabase, sqlStatement, false, null);
        try {
            int timestampColumnIndex = i.u.v.f.i(cursor, "timestamp");
            int eqColumnIndex = i.u.v.f.i(cursor, "eqList");
            int eqLatexColumnIndex = i.u.v.f.i(cursor, "eqListLatex");
            int titleColumnIndex = i.u.v.f.i(cursor, "title");
            int constantsColumnIndex = i.u.v.f.i(cursor, "constantsLatex");
            int favoriteColumnIndex = i.u.v.f.i(cursor, "favorite");
            int idColumnIndex = i.u.v.f.i(cursor, "id");
            // Presized to the row count; an empty cursor gives an empty list, not null.
            List<HistoryItem> mutItemsList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long timestamp = cursor.getLong(timestampColumnIndex);
                String eq = cursor.getString(eqColumnIndex);
                String eqLatex = cursor.getString(eqLatexColumnIndex);
                String title = cursor.getString(titleColumnIndex);
                String constants = cursor.getString(constantsColumnIndex);
                // Any nonzero stored value counts as favorite.
                boolean favorite = cursor.getInt(favoriteColumnIndex) != 0;
                long id = cursor.getLong(idColumnIndex);
                HistoryItem item = new HistoryItem(timestamp, eq, eqLatex, title, constants, favorite, id);
                mutItemsList.add(item);
            }
            return mutItemsList;
        } finally {
            cursor.close();
            // Runs after cursor.close() on every path, including when reading a row throws.
            query.C();
        }
    }
}
