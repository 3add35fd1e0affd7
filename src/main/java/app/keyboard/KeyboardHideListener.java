/*
 * Hides the soft keyboard for a SmartInput view when an animation starts and again when it ends,
 * through the InputMethodManager it was given. Each call passes the window token the view holds at
 * that moment.
 */
package app.keyboard;

import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import almetix.haze.solvexy.ui.views.SmartInput;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardHideListener implements Animation.AnimationListener {
    public final InputMethodManager manager;

    public final SmartInput input;

    public KeyboardHideListener(SmartInput input, InputMethodManager manager) {
        super();
        this.input = input;
        this.manager = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A null animation throws here before the keyboard is touched.
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        this.manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // A repeat only runs the null check and leaves the keyboard alone.
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
