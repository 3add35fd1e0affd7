package app.solver.steps;

/** Hints for what we did to simplify the expression further. */
public enum SimplifyHint {
  SOLVE_THE_FRACTION,
  REDUCED_BY_GCD,
  NONE,
}
