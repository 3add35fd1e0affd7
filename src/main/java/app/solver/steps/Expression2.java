package app.solver.steps;

/** An expression to solve. */
public abstract class Expression2 {

  /** Solve this expression, if can be solved. */
  public abstract Expression2 solve();

  /** The flagged part, as {@link #solve} finds it. */
  public Expression2 findFlagged() {
    return solve();
  }

  /** Used to copy necessary attributes between two [Expression] objects. */
  public abstract void assignFrom(Expression2 solvable);

  /** Clones this object. */
  public abstract Expression2 copy();

  /** Flag set on this expression. */
  public boolean flagged;
}
