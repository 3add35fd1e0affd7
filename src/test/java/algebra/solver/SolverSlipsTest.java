/*
 * Checks single solver behaviours one input at a time. Most go through the same solve entry point
 * and the answer lines it publishes. A few call an expression, an equation or a simplifier
 * directly and compare the printed result. A setup method resets the static formatting flags
 * before each test, and the solve helper returns the text of each answer line in order.
 */
package algebra.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.solver.ExpressionSolver;
import app.solver.steps.Equation;
import app.solver.steps.Expression;
import app.solver.steps.ExpressionException;
import app.solver.steps.ScaledNumber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Triple;
import org.junit.Before;
import org.junit.Test;

/** The slips mended in the solver, each shown by the result it gave wrong before. */
public class SolverSlipsTest {

    @Before
    public void plainText() {
        ExpressionSolver.useLatex = false;
        ExpressionSolver.forcedForPlotting = false;
    }

    private static List<String> solve(String... inputs) {
        SolveCalc.INSTANCE.solve(Arrays.asList(inputs), Collections.<ScaledNumber>emptyList());
        List<String> texts = new ArrayList<>();
        for (SolveCalc.AnswerLine line : SolveCalc.answerLines) {
            texts.add(line.text);
        }
        return texts;
    }

    @Test
    public void aTermMissingFromAnEquationHasCoefficientZero() {
        // The second equation has no y, so its y coefficient is 0, and x=1 then gives y=3-1=2.
        assertEquals(Arrays.asList("Linear equation set", "x = 1", "y = 2"), solve("x+y=3", "x=1"));
    }

    @Test
    public void anEquationEnteredTwiceIsSolvedAsOne() {
        assertEquals("x = 1", solve("x=1", "x=1").get(2));
    }

    @Test
    public void aNegatedPowerNegatesThePower() {
        // The power binds tighter than the minus: -(2^2) = -4, not (-2)^2 = 4.
        assertEquals("-4", solve("-2^2").get(1));
    }

    @Test
    public void aNegativePowerOfANumberIsKeptWithItsDecimal() {
        // 2^-1 stays a power, with decimal 1/2 = 0.5.
        assertEquals("2^{-1} = 0.5", solve("2^-1").get(1));
    }

    @Test
    public void aSignedDivisorIsOneOperand() {
        assertEquals("\\frac{-x}{2}", solve("x/-2").get(1));
    }

    @Test
    public void aSignedExponentEndsAtTheNextFactor() {
        // The exponent -2 covers only x, so y multiplies the result: y/x^2, not x^(-2y).
        assertEquals("\\frac{y}{x^{2}}", solve("x^-2*y").get(1));
    }

    @Test
    public void aBaseWithLowerPowerBelowCancelsAndTheOtherFactorsStay() {
        // x^5 over x^2 leaves x^(5-2) = x^3, while y and z stay below the line.
        assertEquals("\\frac{x^{3}}{yz}", solve("x^5/(x^2*y*z)").get(1));
    }

    @Test
    public void anOperatorLastInsideBracketsIsAnInputError() {
        solve("(2*)");

        assertEquals(SolveCalc.Result.ResultType.ERROR, SolveCalc.getResult().type);
        assertTrue(SolveCalc.getResult().text, SolveCalc.getResult().text.contains("ends with '*'"));
        assertTrue(SolveCalc.inputItems.get(0).error instanceof ExpressionException);
    }

    @Test
    public void dependentEquationsHaveNoUniqueSolution() {
        // The second equation is twice the first, so the system has no single solution and the
        // result is an error with this text.
        solve("x+y=2", "2x+2y=4");

        assertEquals(SolveCalc.Result.ResultType.ERROR, SolveCalc.getResult().type);
        assertEquals("The equations have no unique solution", SolveCalc.getResult().text);
    }

    @Test
    public void theLettersOfAFunctionNameDoNotHideTheSingleVariablesPlot() {
        // The letters of cos are not taken as variables, so x stays the only one and gets a plot
        // function.
        solve("2x+cos(0)=3");
        ExpressionSolver.forcedForPlotting = true;

        assertEquals("2*x-3", SolveCalc.solutions.get(0).formatVariable(new ScaledNumber("x", ScaledNumber.NumberKind.CONST)));
    }

    @Test
    public void twoUndefinedNodesCompareAlike() {
        assertEquals(0, new Expression(Expression.NodeKind.UNDEFINED).compareTo(new Expression(Expression.NodeKind.UNDEFINED)));
    }

    @Test
    public void aCommonDenominatorIsTakenOutOfTheRestOfTheSum() throws Exception {
        Expression product = Expression.FACTORY.parse("(x/y+2/y)*3");

        // Both terms of the sum share 1/y, which is taken out in front: (x/y+2/y)*3 becomes
        // 1/y*(x+2)*3.
        ProductSimplifier.INSTANCE.normalizeFactors(product);

        assertEquals("1/y*(x+2)*3", product.toString());
    }

    @Test
    public void aConstantTermOfOneIsPrinted() {
        ArrayList<Triple<Character, Expression, Expression>> terms = new ArrayList<>();
        Expression one = new Expression(ScaledNumber.ONE);
        terms.add(new Triple<>('+', one, new Expression(new ScaledNumber("x", ScaledNumber.NumberKind.CONST))));
        // The second term is minus one times one, a constant 1 that must still be printed, giving
        // x-1=0.
        terms.add(new Triple<>('-', one, one));

        assertEquals("x-1=0", new Equation(terms, Collections.<ScaledNumber>emptyList()).toString());
    }

    @Test
    public void aFactorCancelsOnlyOneFactorOfTheDenominator() throws Exception {
        Expression product = Expression.FACTORY.parse("x/(x*x)");

        // Only one x of x*x cancels the numerator's x, leaving 1/x rather than 1.
        ProductSimplifier.reduceFactors(product);

        assertEquals("1/x", product.toString());
    }
}
