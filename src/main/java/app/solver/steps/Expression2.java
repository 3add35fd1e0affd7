package app.solver.steps;

/** An expression to solve. */
public abstract class Expression2 {

  /** The flagged part of this expression, or null when no part is flagged. */
  public abstract Expression2 findFlagged();

  /** Used to copy necessary attributes between two [Expression] objects. */
  public abstract void assignFrom(Expression2 solvable);

  /** Clones this object. */
  public abstract Expression2 copy();

  /** Flag set on this expression. */
  public boolean flagged;
}
