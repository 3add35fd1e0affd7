/*
 * Handles clicks by stepping a flipper view inside a StepContainerBinding one child forward or
 * back. The direction picked at construction decides which, and the binding is cast on every
 * click.
 */
package unnamed;

import android.view.View;

import ui.binding.StepContainerBinding;

public final class FlipperClickListener implements View.OnClickListener {
    // 0 shows the next view, 1 shows the previous one
    public final int direction;
    public final int extraValue;
    public final Object firstCaptured;
    public final Object secondCaptured;
    /**
     * Must hold a StepContainerBinding, or each click fails with ClassCastException.
     */
    public final Object binding;
    public final Object lastCaptured;

    public FlipperClickListener(int direction, int extraValue, Object firstCaptured, Object secondCaptured, Object binding, Object lastCaptured) {
        this.direction = direction;
        this.extraValue = extraValue;
        this.firstCaptured = firstCaptured;
        this.secondCaptured = secondCaptured;
        this.binding = binding;
        this.lastCaptured = lastCaptured;
    }

    @Override
    public final void onClick(View view) {
        // With direction 1 a click calls showPrevious; with 0 it calls showNext.
        int direction = this.direction;
        if (direction != 0) {
            if (direction == 1) {
                ((StepContainerBinding)this.binding).flipper.showPrevious();
            } else {
                // Any direction other than 0 or 1 surfaces only on click, as a
                // NullPointerException from throwing null.
                throw null;
            }
        } else {
            ((StepContainerBinding)this.binding).flipper.showNext();
        }
    }
}
