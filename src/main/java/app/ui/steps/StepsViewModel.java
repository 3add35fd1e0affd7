package app.ui.steps;

import i.q.z;

/**
 * Has no fields or methods of its own.
 */
public final class StepsViewModel extends z {}
