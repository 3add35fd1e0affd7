/*
 * An empty ViewModel with no state of its own.
 */
package app.ui.steps;

import androidx.lifecycle.ViewModel;

public final class StepsViewModel extends ViewModel {}
