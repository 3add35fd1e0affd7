package algebra.solver;

import app.solver.steps.SolveStep;

import java.util.ArrayList;

/**
 * Pairs a result with its solving steps; the steps list is kept by reference, not copied.
 */
public final class StepResult<R> {
    public final R value;
    public final ArrayList<SolveStep> steps;

    /**
     * @param value result of the calculation
     * @param steps solving steps
     */
    public StepResult(R value, ArrayList<SolveStep> steps) {
        this.value = value;
        this.steps = steps;
    }
}
