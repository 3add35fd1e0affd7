/*
 * Orders Expression values by the lexicographic order of their toString text, through one shared
 * INSTANCE that Equation uses to sort variables.
 */
package app.solver.steps;

import java.util.Comparator;

public final class ExpressionComparator<T> implements Comparator<T>
{
    public static final ExpressionComparator INSTANCE;
    @Override
    public int compare(T o, T t1)
    {
        return ((Expression)o).toString().compareTo(((Expression)t1).toString());
    }

    static {
        INSTANCE = new ExpressionComparator();
    }
}
