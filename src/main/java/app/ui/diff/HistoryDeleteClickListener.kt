/*
 * Deletes the given history entry when its view is clicked, running the DAO call in the fragment's
 * lifecycleScope so it is cancelled once that lifecycle is destroyed.
 */
package app.ui.diff

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.history.HistoryItem
import app.history.HistoryRepository
import almetix.haze.solvexy.ui.history.HistoryDialogFragment
import kotlinx.coroutines.launch

class HistoryDeleteClickListener(val fragment: HistoryDialogFragment, val entry: HistoryItem) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.lifecycleScope.launch {
            val historyDao = HistoryRepository.getDao()
            historyDao.delete(entry)
        }
    }
}
