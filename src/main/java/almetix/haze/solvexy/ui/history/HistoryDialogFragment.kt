/*
 * Shows a bottom sheet that lists saved solver history or bookmarks, and a toggle group switches
 * between the two lists. onViewCreated builds an adapter with two view types: type 0 for history
 * rows and type 1 for an empty-list message. It then wires the toggle and the row click and loads
 * history. loadItems swaps which LiveData is observed, so only one list feeds the adapter at a
 * time. Tapping a real row sends its id to the target fragment through onActivityResult and closes
 * the sheet.
 */
package almetix.haze.solvexy.ui.history

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.analytics.AnalyticsHandler
import app.solver.ExpressionSolver.createItemType as itemFactory
import almetix.haze.solvexy.R
import almetix.haze.solvexy.databinding.FragmentHistoryDialogBinding
import almetix.haze.solvexy.databinding.ItemHistoryItemBinding
import almetix.haze.solvexy.databinding.ItemNoItemsFoundBinding
import app.ui.diff.HistoryDeleteClickListener
import app.ui.diff.HistoryToggleClickListener
import app.ui.diff.HistoryIdProvider
import app.list.FactoryAdapter
import app.list.IdItem
import almetix.haze.solvexy.ui.adapter.createItems
import almetix.haze.solvexy.ui.adapter.createItemsWithProvider
import app.history.HistoryItem
import app.history.HistoryRepository
import java.text.SimpleDateFormat
import java.util.Date

class HistoryDialogFragment: BottomSheetDialogFragment(){

    /**
     * Set only when the dialog is shown. Until then it is null, so list updates run without a
     * transition.
     */
    var bottomSheet : FrameLayout? = null;

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener {
            val r = it as BottomSheetDialog
            // The !! throws if the dialog has no view with the design_bottom_sheet id.
            r.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!.also {
                bottomSheet = it
            };
        }
        return dialog

    }

    lateinit var adapter: FactoryAdapter<HistoryItem>

    lateinit var binding: FragmentHistoryDialogBinding;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHistoryDialogBinding.inflate(inflater, container, false);
        return binding.root;
    }

    var currentData : LiveData<List<HistoryItem>>? = null;

    /**
     * Needs viewLifecycleOwner and the lateinit adapter, so it runs only after onViewCreated has
     * built the adapter. The old source's observers are removed first; otherwise both lists would
     * keep writing into the adapter after a toggle.
     */
    fun loadItems(bookmarks: Boolean) {

        val data = if (bookmarks) {
            HistoryRepository.getBookmarkList()
        }
        else {
            HistoryRepository.getHistoryList()
        }

        currentData?.removeObservers(viewLifecycleOwner)
        currentData = data;

        data.observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(if (list.isEmpty()) {
                // The placeholder has id -1 and view type 1, and its title carries the message the
                // type 1 binder shows. The click callback ignores it because its id is negative.
                listOf(HistoryItem(0L, "", "", if (bookmarks) "No bookmarks found" else "No items found", "", false, -1L))
                    .createItems(1)
            } else {
                // Non-empty lists use view type 0, with ids taken from HistoryIdProvider.
                list.createItemsWithProvider(0, HistoryIdProvider.instance)
            })

            // Animates the sheet's size change as rows are added or removed.
            bottomSheet?.let { TransitionManager.beginDelayedTransition(it, null) }
            binding.progressBar.visibility = View.GONE
        })
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        AnalyticsHandler.getInstance()
            .logEvent("fragment_view", "history", false)

        adapter = FactoryAdapter(itemFactory<ItemHistoryItemBinding, HistoryItem>(0, { parent ->
            ItemHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }, {
                views, data, _ -> with(views) {
                mathview.latex = data.eqListLatex
                textTitle.text = data.title
                if (data.constantsLatex != null) {
                    mathViewConstants.latex = data.constantsLatex
                    layoutConstants.visibility = View.VISIBLE
                } else {
                    layoutConstants.visibility = View.GONE
                }
                // Timestamp is read as epoch milliseconds and shown as day plus short month in the
                // default locale, for example "05 Mar".
                textDate.text = SimpleDateFormat("dd MMM").format(Date(data.timestamp))

                imageViewBookmark.setImageResource(if (data.favorite)
                    R.drawable.ic_baseline_bookmark_24
                else R.drawable.ic_baseline_bookmark_border_24)

                imageViewBookmark.setOnClickListener(HistoryToggleClickListener(this@HistoryDialogFragment, data))

                imageViewClose.setOnClickListener(HistoryDeleteClickListener(this@HistoryDialogFragment, data))
            }
        }, null), itemFactory<ItemNoItemsFoundBinding, HistoryItem>(1, {
            ItemNoItemsFoundBinding.inflate(LayoutInflater.from(it.context), it, false)
        }, {
                views, data, _ ->
            views.text.setText(data.title)
        }, null))
        adapter.animatorMode = 284
        // Two items count as the same when both id and favorite match. Toggling a bookmark
        // therefore rebinds the row and refreshes its icon, while changes to other fields are not
        // compared.
        adapter.comparator = FactoryAdapter.ItemComparator { oldItem, newItem ->
            oldItem.id == newItem.id && oldItem.favorite == newItem.favorite
        }
        binding.list.adapter = adapter

        // Reads the group's current checked button instead of btnId, so any state other than
        // btnBookmarks being checked loads history.
        binding.toggleHistoryBookmark.addOnButtonCheckedListener { group, btnId, isChecked ->
            val favorites = group.checkedButtonId == binding.btnBookmarks.id;
            loadItems(favorites)
        };

        adapter.clickCallback = object: FactoryAdapter.ItemClickCallback<HistoryItem> {
            override fun onItemClick(view: View?, item: IdItem<HistoryItem>) {
                val `data` = item.item as HistoryItem
                if (data.id < 0L) return;//empty adapter
                val intent = Intent()
                intent.putExtra(EXTRA_HISTORY_ITEM_ID, `data`.id)
                // With no target fragment, the id is not delivered, but the sheet still dismisses.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                dismiss()
            }
        }

        // History is the list shown first.
        loadItems(false)
    }

    companion object {
        const val EXTRA_HISTORY_ITEM_ID = "extra_history_item_id"
    }
}
