/*
 * Creates row views for the answer lists. Both variant codes inflate the same AnswerItemBinding
 * without attaching it to the parent, and the adapter then hands it to the binder.
 */
package almetix.haze.solvexy.ui.answer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import ui.binding.AnswerItemBinding;
import app.list.ViewInflater;

public final class AnswerInflater<VB extends ViewBinding> implements ViewInflater {

    /**
     * Shared instances: answersFactory is variant 0 and simplifiedFactory is variant 1, used by
     * AnswerFragment for the answers and simplified lists.
     */
    public static final AnswerInflater answersFactory = new AnswerInflater(0);
    public static final AnswerInflater simplifiedFactory = new AnswerInflater(1);

    public final int variant;

    @Override public final ViewBinding inflate(ViewGroup parent) {
        switch (variant) {
            case 0:
                AnswerItemBinding answerBinding = AnswerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return (ViewBinding) answerBinding;
            case 1:
                AnswerItemBinding simplifiedBinding = AnswerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return (ViewBinding) simplifiedBinding;
            default:
                // Any other variant throws a NullPointerException.
                throw null;
        }
    }

    public AnswerInflater(int variant) {
        this.variant = variant;
    }

}
