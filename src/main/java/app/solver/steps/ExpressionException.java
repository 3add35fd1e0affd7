package app.solver.steps;

/** Checked exception carrying a message. */
public final class ExpressionException extends Exception {
  public ExpressionException(String str) {
    super(str);
  }
}
