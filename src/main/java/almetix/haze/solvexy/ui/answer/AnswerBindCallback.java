/*
 * Binds answer-list rows by forwarding each one to AnswerFragment.bindAnswerItem. Variant codes 0
 * and 1 take the same path, and the stored fragment, binding and item are cast back at bind time.
 */
package almetix.haze.solvexy.ui.answer;

import androidx.viewbinding.ViewBinding;

import ui.binding.AnswerItemBinding;
import app.list.ItemBinder;

public final class AnswerBindCallback<VB extends ViewBinding, D> implements ItemBinder {
    public final int variant;
    public final Object fragment;

    @Override
    public final void bind(ViewBinding binding, Object o, int position) {
        // A variant other than 0 or 1 throws a NullPointerException.
        switch (variant) {
            case 0:
             AnswerFragment.bindAnswerItem((AnswerFragment)this.fragment, (AnswerItemBinding) binding, (AnswerFragment.AnswerItem)o, position);
             break;
            case 1:
                AnswerFragment.bindAnswerItem((AnswerFragment)this.fragment,(AnswerItemBinding) binding, (AnswerFragment.AnswerItem)o, position);
                break;
            default:
                throw null;
        }
    }

    public AnswerBindCallback(int variant, Object fragment) {
        super();
        this.variant = variant;
        this.fragment = fragment;
    }
}
