package almetix.haze.solvexy.ui.adapter

import app.list.IdItem

/** Adapter items of one view type, numbered in order. */
fun <D> List<D>.createItems(viewType: Int): ArrayList<IdItem<D>> = IdItem.createItems(this, viewType)

/** Adapter items of one view type, keyed by [provider]. */
fun <D> List<D>.createItemsWithProvider(viewType: Int, provider: IdItem.IdProvider<D>): ArrayList<IdItem<D>> =
    IdItem.createItemsWithProvider(this, viewType, provider)
