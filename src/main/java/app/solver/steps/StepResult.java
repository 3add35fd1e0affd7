package app.solver.steps;

import java.util.ArrayList;

/** Holds the result of a single operation. */
public final class StepResult {
  /**
   * Holds the result of an operation.
   *
   * @param result of the operation.
   * @param steps taken to arrive at the result.
   */
  public StepResult(Fraction result, ArrayList<String> steps) {
    super();
    this.result = result;
    this.steps = steps;
  }

  /** Result of the operation. */
  public final Fraction result;

  /** Steps taken to arrive at the result. */
  public final ArrayList<String> steps;
}
