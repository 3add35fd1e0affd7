/*
 * Orders ScaledNumber values by the lexicographic order of their toString text, through one shared
 * INSTANCE created in a static block.
 */
package app.solver.steps;

import java.util.Comparator;

public final class ConstantComparator<T> implements Comparator<T> {

    public static final ConstantComparator INSTANCE;

    @Override
    public int compare(Object o, Object t1) {
        return ((ScaledNumber) o).toString().compareTo(((ScaledNumber) t1).toString());
    }

    static {
        INSTANCE = new ConstantComparator();
    }
}
