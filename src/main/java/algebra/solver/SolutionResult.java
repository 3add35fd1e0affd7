/*
 * Pairs an answer rendered as LaTeX with the ordered SolutionStep list leading to it; the
 * constructor rejects a null for either argument.
 */
package algebra.solver;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SolutionResult {
    public final String answerLatex;
    public final ArrayList<SolutionStep> steps;

    public SolutionResult(String ansLatex, ArrayList<SolutionStep> steps) {
        Intrinsics.checkParameterIsNotNull(ansLatex, "ansLatex");
        Intrinsics.checkParameterIsNotNull(steps, "steps");
        this.answerLatex = ansLatex;
        this.steps = steps;
    }
}
