/*
 * Represents an equation whose left side is a sum of signed terms set equal to zero; each term is
 * a triple of sign character, coefficient and variable part, and a variable part for which isOne
 * holds marks the constant. Accessors pull out the constant, the variables sorted by text, and the
 * coefficient of a given variable. A '-' sign is folded in by multiplying by -1 and simplifying
 * with ExpressionSolver. compareTo builds on those accessors to test two equations for equal
 * content. The instance refuses modification, and copy hands back itself.
 */
package app.solver.steps;

import algebra.solver.Settings;
import app.solver.ExpressionSolver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.Triple;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Equation extends Expression2 implements Comparable<Equation>
{
    /**
     * Carries no message or state; as a direct Throwable subclass it is a checked type and must be
     * declared wherever it propagates.
     */
    public static final class SolveException extends Throwable
    {

    }

    /**
     * Each triple is (sign, coefficient, variable part); only a sign of '-' negates a term when
     * coefficients are read, and a variable part for which isOne holds makes the term the
     * constant.
     */
    public final ArrayList<Triple<Character, Expression, Expression>> terms;
    public final List<ScaledNumber> constantVars;

    public Equation(@NotNull final ArrayList<Triple<Character, Expression, Expression>> list, @NotNull final List<ScaledNumber> constantVars)
    {
        super();
        // Both lists are kept by reference, so later changes the caller makes to them show up in
        // this equation.
        this.terms = list;
        this.constantVars = constantVars;
    }

    @Override
    public void assignFrom(@NotNull final Expression2 expression2)
    {
        // The plain Exception escapes unchecked through rethrow; the outer throw is never reached
        // and only lets this line end the method.
        throw Equation.<RuntimeException>rethrow(new Exception("Can't modify solvable expression"));
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        // Because T is erased, the cast does nothing at run time and the original Throwable
        // propagates unchanged.
        throw (T) thrown;
    }

    @Override
    @NotNull
    public Expression2 copy()
    {
        // Returns the same instance rather than a new one, so any copy shares its terms and
        // constantVars lists with the original.
        return this;
    }

    @Override
    @Nullable
    public Expression2 findFlagged()
    {
        // An equation never reports a flagged subexpression.
        return null;
    }

    /**
     * True when every variable part is either a variable or one and none carries a power other
     * than one; an empty term list passes. A term in x passes, while a term in x^2 fails through
     * hasNonOnePower.
     */
    public final boolean isSolvable()
    {
        for (final Triple<Character, Expression, Expression> term : this.terms) {
            if ((!term.getThird().isVariable() && !term.getThird().isOne()) || term.getThird().hasNonOnePower()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the tree recursively and returns a copy of every leaf value in order: ADD recurses
     * into each term, MUL into the numerator then the denominator, LEAF adds its value, and any
     * other kind adds nothing. Duplicates are kept, so x+x yields x twice. It reads nothing from
     * this equation.
     */
    @NotNull
    public final ArrayList<ScaledNumber> collectVariables(@NotNull final Expression expression) {
        final ArrayList<ScaledNumber> list = new ArrayList<ScaledNumber>();
        switch (expression.kind) {
            default: {
                break;
            }
            case ADD: {
                for (final Pair<Expression, Character> pair : expression.terms) {
                    list.addAll(this.collectVariables(pair.getFirst()));
                }
                break;
            }
            case MUL: {
                final Iterator<Expression> iterator2 = ((Iterable<Expression>)expression.getNumerator()).iterator();
                while (iterator2.hasNext()) {
                    list.addAll(this.collectVariables(iterator2.next()));
                }
                final Iterator<Expression> iterator3 = ((Iterable<Expression>)expression.getDenominator()).iterator();
                while (iterator3.hasNext()) {
                    list.addAll(this.collectVariables(iterator3.next()));
                }
                break;
            }
            case LEAF: {
                list.add(expression.getLeafValue().copy());
                break;
            }
        }
        return list;
    }

    /**
     * Collects copies of every variable part except the constant's and sorts them by toString text
     * through ExpressionComparator, so y and x come back as x, y; repeated variables are not
     * merged.
     */
    @NotNull
    public final ArrayList<Expression> sortedVariables() {
        final ArrayList<Expression> list = new ArrayList<Expression>();
        for (final Triple<Character, Expression, Expression> term : this.terms) {
            if (!term.getThird().isOne()) {
                list.add(term.getThird().copy());
            }
        }
        final ExpressionComparator instance = ExpressionComparator.INSTANCE;
        if (list.size() > 1) {
            Collections.sort(list, instance);
        }
        return list;
    }

    /**
     * Finds the first term whose variable part compares equal to the argument and returns a copy
     * of its coefficient, negated when the sign is '-'; later matches are ignored, and zero is
     * returned when nothing matches.
     */
    @NotNull
    public final Expression getCoefficient(@NotNull final Expression expression) {
        Expression expression2 = new Expression(ScaledNumber.ZERO);
        for (final Triple<Character, Expression, Expression> term : this.terms) {
            if (term.getThird().compareTo(expression) != 0) {
                continue;
            }
            Expression expression3 = term.getSecond().copy();
            if (term.getFirst() == '-') {
                // Negation is built as the product of -1 and the coefficient and simplified in
                // place, so a coefficient of 3 with sign '-' comes back as -3.
                expression2 = new Expression(Expression.NodeKind.MUL);
                ((ArrayList<Expression>)expression2.getNumerator()).add(new Expression(new ScaledNumber("-1", ScaledNumber.NumberKind.NUM)));
                expression2.getNumerator().add(expression3);
                ExpressionSolver.solveExpression(Settings.DEFAULT, expression2);
                expression3 = expression2;
            }
            expression2 = expression3;
            break;
        }
        return expression2;
    }

    /**
     * Renders the terms followed by =0: the first term shows its sign only when it is '-', later
     * terms always print their sign character, an ADD coefficient is wrapped in brackets, a
     * coefficient of one is dropped before a variable, and a variable part of one is dropped. For
     * example ('+', 2, x) then ('-', 3, 1) gives 2x-3=0.
     */
    @Override
    @NotNull
    public String toString() {
        String str = "";
        int n = 0;
        for (final Triple<Character, Expression, Expression> term : this.terms) {
            String string = str + ((n == 0) ? ((term.getFirst() == '-') ? "-" : "") : term.getFirst());
            final Object coefficient = term.getSecond();
            Object o;
            if (((Expression)coefficient).kind == Expression.NodeKind.ADD) {
                o = "(" + term.getSecond() + ")";
            }
            else {
                o = coefficient;
            }
            str = string + (((Expression)coefficient).isOne() && !term.getThird().isOne() ? "" : o) + (((Expression)term.getThird()).isOne() ? "" : term.getThird());
            ++n;
        }
        return str + "=0";
    }

    /**
     * Same lookup as getCoefficient but for the first term whose variable part is one; when the
     * sign is not '-', the stored coefficient object itself is returned rather than a copy, and
     * zero comes back when no constant term exists.
     */
    @NotNull
    public final Expression getConstantTerm() {
        Expression expression2 = new Expression(ScaledNumber.ZERO);
        for (final Triple<Character, Expression, Expression> term : this.terms) {
            if (!term.getThird().isOne()) {
                continue;
            }
            Expression expression3 = term.getSecond();
            if (term.getFirst() == '-') {
                expression2 = new Expression(Expression.NodeKind.MUL);
                ((ArrayList<Expression>)expression2.getNumerator()).add(new Expression(new ScaledNumber("-1", ScaledNumber.NumberKind.NUM)));
                expression2.getNumerator().add(expression3.copy());
                ExpressionSolver.solveExpression(Settings.DEFAULT, expression2);
                expression3 = expression2;
            }
            expression2 = expression3;
            break;
        }
        return expression2;
    }

    /**
     * Same result as collectVariables; this and the three short methods after it only forward to
     * the methods above.
     */
    @NotNull
    public final ArrayList<ScaledNumber> getSymbols(@NotNull final Expression expression) {
        return collectVariables(expression);
    }

    @NotNull
    public final Expression constant() {
        return getConstantTerm();
    }

    @NotNull
    public final ArrayList<Expression> variables() {
        return sortedVariables();
    }

    @NotNull
    public final Expression coefficient(@NotNull final Expression expression) {
        return getCoefficient(expression);
    }

    /**
     * Reports equality only: 0 when the constant terms match, both equations have the same number
     * of variables, and each pair of sorted variables and their coefficients compare equal; every
     * mismatch returns -1, never a positive value.
     */
    @Override
    public int compareTo(Equation other) {
        if (getConstantTerm().compareTo(other.getConstantTerm()) != 0) {
            return -1;
        }

        // Both lists are sorted by text, so matching variables line up by index even when the
        // terms were listed in different orders.
        ArrayList<Expression> myVars = sortedVariables();
        ArrayList<Expression> othVars = other.sortedVariables();

        if (myVars.size() != othVars.size()) {
            return -1;
        }

        for (int i = 0; i < myVars.size(); i++) {
            if (myVars.get(i).compareTo(othVars.get(i)) != 0) {
                return -1;
            }
            if (getCoefficient(myVars.get(i)).compareTo(other.getCoefficient(othVars.get(i))) != 0) {
                return -1;
            }
        }
        return 0;
    }
}
