/*
 * Flips the favorite flag of the given history entry on click, writing the negation of
 * entry.favorite for entry.id through the DAO inside the fragment's lifecycleScope.
 */
package app.ui.diff

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.history.HistoryItem
import app.history.HistoryRepository
import almetix.haze.solvexy.ui.history.HistoryDialogFragment
import kotlinx.coroutines.launch

class HistoryToggleClickListener(val fragment: HistoryDialogFragment, val entry: HistoryItem) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.lifecycleScope.launch {
            val historyDao = HistoryRepository.getDao()
            val isFavorite = entry.favorite
            historyDao.updateFavorite(!isFavorite, entry.id)
        }
    }
}
