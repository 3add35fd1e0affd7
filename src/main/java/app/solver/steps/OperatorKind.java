package app.solver.steps;

/** Indicates what arithmetic operation needs to be taken. */
public enum OperatorKind {
  POWER;
}
