/*
 * Pairs a left expression with an optional right one, printed as lhs=rhs when rhs is present and
 * as lhs alone otherwise. Copying, flag search and string output each handle a null rhs, while
 * toStringWithFlag switches the LaTeX mode on Expression.FACTORY for one toString call and then
 * restores it.
 */
package app.solver.steps;

import app.solver.ExpressionSolver;

public final class BinaryExpression extends Expression2 {

  public Expression lhs;
  public Expression rhs;

  public BinaryExpression(Expression lhs, Expression rhs) {
    super();
    this.lhs = lhs;
    this.rhs = rhs;
  }

  @Override
  public BinaryExpression copy() {
    return new BinaryExpression(lhs.copy(), rhs == null ? null : rhs.copy());
  }

  @Override
  public Expression2 findFlagged() {
    // Searches lhs first, so a flagged part in lhs wins over one in rhs.
    Expression result = lhs.findFlagged();
    if (result == null && rhs != null) {
      result = rhs.findFlagged();
    }
    return result;
  }

  @Override
  public void assignFrom(Expression2 solvable) {
    if (!(solvable instanceof BinaryExpression)) return;
    // Takes the other object's references, so both then share subexpressions.
    lhs = ((BinaryExpression) solvable).lhs;
    rhs = ((BinaryExpression) solvable).rhs;
  }

  public final boolean hasNoRhs() {
    return rhs == null;
  }

  public final String toStringWithFlag(boolean latex) {
    boolean noFlag = ExpressionSolver.isLatexMode(Expression.FACTORY);
    ExpressionSolver.setLatexMode(Expression.FACTORY, latex);
    String toString = toString();
    ExpressionSolver.setLatexMode(Expression.FACTORY, noFlag);
    return toString;
  }

  @Override
  public String toString() {
    return lhs.toString() + (rhs == null ? "" : ("=" + rhs));
  }

  public static final class BinaryExpressionException extends Throwable {}
}
