/*
 * On click, navigates from the answer screen to the steps screen. The answer item's steps id is
 * passed in a bundle under the key stepsId.
 */
package app.ui.answer;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.core.os.BundleKt;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.answer.AnswerFragment;

import kotlin.Pair;

public final class AnswerStepsClickListener implements View.OnClickListener {
    public final AnswerFragment fragment;
    public final AnswerFragment.AnswerItem item;

    public AnswerStepsClickListener(AnswerFragment fragment, AnswerFragment.AnswerItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The controller is looked up from the fragment on each click rather than cached.
        NavController controller = NavHostFragment.findNavController(this.fragment);
        Pair[] pairs = new Pair[1];
        Integer num = this.item.stepsId;
        pairs[0] = new Pair<>("stepsId", num);
        controller.navigate(R.id.action_AnswerFragment_to_stepsFragment, BundleKt.bundleOf(pairs), null);
    }
}
