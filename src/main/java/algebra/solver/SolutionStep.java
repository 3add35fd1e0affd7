/*
 * Records one solution step: the equation as LaTeX, a description and the SolveStep list that
 * simplified it. The constructor rejects a null equation string or step list but accepts a null
 * description, since only the first two are checked.
 */
package algebra.solver;

import app.solver.steps.SolveStep;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SolutionStep {
    public final String description;
    public final String equationLatex;
    public final ArrayList<SolveStep> simplificationSteps;

    public SolutionStep(String eqLatex, String description, ArrayList<SolveStep> simplificationSteps) {
        Intrinsics.checkParameterIsNotNull(eqLatex, "eqLatex");
        Intrinsics.checkParameterIsNotNull(simplificationSteps, "simplificationSteps");
        this.equationLatex = eqLatex;
        this.description = description;
        this.simplificationSteps = simplificationSteps;
    }
}
