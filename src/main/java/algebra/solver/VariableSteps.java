/*
 * Solves an equation for its variables and keeps the results, plus the distinct letters of the
 * typed input, for later display. The constructor does all the work once: with several variables
 * each is isolated through SolveCalc.INSTANCE.eliminate, and with one the equation is rebuilt as a
 * single sum and simplified in place. getVariables returns the collected letters, and
 * formatVariable turns a stored result back into text, reading a different side of it in each
 * case.
 */
package algebra.solver;

import app.solver.steps.BinaryExpression;
import app.solver.steps.Equation;
import app.solver.steps.Expression;
import app.solver.steps.ScaledNumber;
import app.solver.ExpressionSolver;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VariableSteps extends SolveCalc.Solution {
    public final ArrayList<ScaledNumber> variables;
    /**
     * Keyed by each variable when there are several, but by ScaledNumber.ZERO alone when there is
     * one, so formatVariable cannot look the single case up by variable.
     */
    public final HashMap<ScaledNumber, BinaryExpression> solutions = new HashMap<>();
    public final SolveCalc.InputItem equation;
    /**
     * Replaced at the end of the constructor, so it is never null once the object is built.
     */
    public List<ScaledNumber> letters = EmptyList.INSTANCE;

    /**
     * @param calc  solver
     * @param vars  variables of the equation
     * @param eqExp input item
     * @param e     equation
     */
    public VariableSteps(SolveCalc calc, ArrayList<ScaledNumber> vars, SolveCalc.InputItem eqExp, Equation e) {
        super();
        this.variables = vars;
        this.equation = eqExp;

        for (ScaledNumber var : vars) {
            // This size is of the same list being iterated, so every pass takes the same branch;
            // with exactly one variable the loop runs once and stores one entry.
            if (this.variables.size() > 1) {
                this.solutions.put(var, SolveCalc.INSTANCE.eliminate(e, new Expression(var)).getFirst());
            } else {
                ScaledNumber none = ScaledNumber.NONE;
                SolveCalc solver = SolveCalc.INSTANCE;
                // Single variable: constant + sum of coefficient * variable
                Expression sum = new Expression(Expression.Operation.ADD);
                sum.terms.add(new Pair<>(e.constant().copy(), Character.valueOf('+')));
                for (Expression v : e.variables()) {
                    Expression product = new Expression(Expression.Operation.MUL);
                    ArrayList<Expression> factors = product.factors();
                    factors.add(e.coefficient(v).copy());
                    product.factors().add(v.copy());
                    sum.terms.add(new Pair<>(product, Character.valueOf('+')));
                }
                ExpressionSolver.solveExpression(Settings.DEFAULT, sum);
                // The simplified sum is stored on the left with no right side, which is why
                // formatVariable prints lhs in the single-variable case.
                this.solutions.put(ScaledNumber.ZERO, new BinaryExpression(sum, null));
            }
        }

        // Collect the distinct letters of an equation input as constants
        ArrayList<ScaledNumber> list = new ArrayList<>();
        // Only inputs containing '=' give letters, each once and in first-seen order, so "x+y=x"
        // gives x, y. Otherwise letters stays empty.
        if (StringsKt.contains(equation.inputString, "=", false)) {
            String input = equation.inputString;
            int len = input.length();
            for (int i = 0; i < len; i++) {
                char ch = input.charAt(i);
                if (Character.isLetter(ch)) {
                    ScaledNumber kv = new ScaledNumber(String.valueOf(ch), ScaledNumber.NumberKind.CONST);
                    if (!list.contains(kv))
                        list.add(kv);
                }
            }
        }
        this.letters = list;
    }

    @Override
    public List<ScaledNumber> getVariables() {
        return this.letters;
    }

    @Override
    public String formatVariable(ScaledNumber variable) {
        // Covers a null request and the single-variable case by printing the first stored result's
        // left side; with no stored results at all, next() throws NoSuchElementException.
        if (variable == null || this.variables.size() <= 1) {
            return this.solutions.values().iterator().next().lhs.toString();
        }
        BinaryExpression e = null;
        for (Map.Entry<ScaledNumber, BinaryExpression> map : this.solutions.entrySet()) {
            ScaledNumber key = map.getKey();
            BinaryExpression value = map.getValue();
            // Intrinsics.areEqual is a null-safe equals, so matching depends on ScaledNumber
            // equality rather than identity.
            if (Intrinsics.areEqual(key, variable)) {
                e = value;
                break;
            }
        }
        // An unknown variable is reported on standard error and yields an empty string instead of
        // an exception.
        if (e == null) {
            System.err.println("Cant find func");
            return "";
        } else {
            return String.valueOf(e.rhs);
        }
    }
}
