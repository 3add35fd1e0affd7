/*
 * Orders ScaledNumber variables by lexicographic comparison of their valueAsString text, as
 * LinearSystemSolver uses for its sorted result map.
 */
package algebra.solver;

import app.solver.steps.ScaledNumber;

import java.util.Comparator;

public final class VariableComparator implements Comparator<ScaledNumber> {
    public static final VariableComparator INSTANCE = new VariableComparator();

    @Override
    public int compare(ScaledNumber lhs, ScaledNumber rhs) {
        return lhs.valueAsString().compareTo(rhs.valueAsString());
    }
}
