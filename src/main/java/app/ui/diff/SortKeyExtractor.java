package app.ui.diff;

import app.history.HistoryItem;

import app.list.IdItem;

public final class SortKeyExtractor<D> implements IdItem.IdProvider<HistoryItem> {
    public static final SortKeyExtractor instance = new SortKeyExtractor();

    @Override // app.list.IdItem.IdProvider
    public int getSortKey(HistoryItem obj) {
        // The history item's id, cast to int, is the sort key.
        return (int) ((HistoryItem) obj).id;
    }
}
