package almetix.haze.common

import androidx.viewbinding.ViewBinding
import app.list.ItemBinder
import app.list.SelectionListener
import app.list.ViewInflater
import app.list.ViewTypeConfig

/** One view type of a [app.list.FactoryAdapter]: how its rows are inflated, bound and selected. */
fun <VB : ViewBinding, D> itemFactory(
    viewType: Int,
    inflater: ViewInflater<VB>,
    binder: ItemBinder<VB, D>,
    selectionListener: SelectionListener<VB, D>?
): ViewTypeConfig<VB, D> = ViewTypeConfig<VB, D>(viewType, null).also {
    it.inflater = inflater
    it.binder = binder
    it.selectionListener = selectionListener
}
