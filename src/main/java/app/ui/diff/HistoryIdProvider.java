/*
 * A shared provider that uses a history item's id, cast to int, as its list id.
 */
package app.ui.diff;

import app.history.HistoryItem;

import app.list.IdItem;

public final class HistoryIdProvider implements IdItem.IdProvider<HistoryItem> {
    public static final HistoryIdProvider instance = new HistoryIdProvider();

    @Override // app.list.IdItem.IdProvider
    public int getId(HistoryItem obj) {
        return (int) ((HistoryItem) obj).id;
    }
}
