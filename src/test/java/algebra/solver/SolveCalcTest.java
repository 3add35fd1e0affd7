/*
 * Runs whole inputs through the solver's solve entry point and checks what it publishes in shared
 * static state. That state covers the result type and text, the answer lines, the input items and
 * their steps, the answers with their step-list ids, and the solutions used for plotting. Every
 * solve replaces that state, so each test reads it right after its own call. Some tests solve a
 * valid input first to show that a failing one clears what it left. Output formatting depends on
 * two static ExpressionSolver flags, which a setup method resets before each test.
 */
package algebra.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.solver.ExpressionSolver;
import app.solver.steps.ExpressionException;
import app.solver.steps.LatexStep;
import app.solver.steps.ScaledNumber;
import calc.parser.ExpressionParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;

/** The solver's jobs, each through SolveCalc.INSTANCE.solve as the calculator screen calls it. */
public class SolveCalcTest {

    /**
     * Reset because tests below switch these flags on, and as static fields their values would
     * otherwise carry over into later tests.
     */
    @Before
    public void plainText() {
        ExpressionSolver.useLatex = false;
        ExpressionSolver.forcedForPlotting = false;
    }

    /**
     * Passes an empty constants list, so no letter is marked as a constant.
     */
    private static void solve(String... inputs) {
        SolveCalc.INSTANCE.solve(Arrays.asList(inputs), Collections.<ScaledNumber>emptyList());
    }

    private static List<String> lines() {
        List<String> texts = new ArrayList<>();
        for (SolveCalc.AnswerLine line : SolveCalc.answerLines) {
            texts.add(line.text);
        }
        return texts;
    }

    /**
     * Each step ends with a newline, so splitting the text gives one entry per step, in order.
     */
    private static String stepText(List<LatexStep> steps) {
        StringBuilder text = new StringBuilder();
        for (LatexStep step : steps) {
            text.append(step.mainLatex).append('\n');
        }
        return text.toString();
    }

    @Test
    public void simplifiesAnExpressionWithSteps() {
        solve("2x+3x");

        assertEquals(SolveCalc.Result.ResultType.ANSWER, SolveCalc.getResult().type);
        // The first line is the explanation and the second the answer: 2x+3x collects to 5x.
        assertEquals(Arrays.asList("Simplify the expression", "5x"), lines());
        List<LatexStep> steps = SolveCalc.inputItems.get(0).steps;
        assertEquals("2x+3x", steps.get(0).mainLatex);
        assertEquals("5x", steps.get(steps.size() - 1).mainLatex);
    }

    @Test
    public void aNumericResultAlsoGetsItsDecimal() {
        solve("1/2+1/3");

        // 1/2+1/3 = 3/6+2/6 = 5/6, printed as a fraction followed by its double value.
        assertEquals(Arrays.asList("Simplify the expression", "\\frac{5}{6} = 0.8333333333333333"), lines());
    }

    @Test
    public void aRootGetsItsDecimalFromTheNthRoot() {
        solve("2^(1/2)");

        // The power 1/2 is shown as a square root, and its decimal is the square root of 2.
        assertEquals("\\sqrt{2} = 1.414213562373095", lines().get(1));
    }

    @Test
    public void solvesALinearEquationWithSteps() {
        solve("2x+3=7");

        assertEquals(Arrays.asList("Solved for x", "x=2"), lines());
        assertEquals(SolveCalc.InputItem.InputStatus.NoError, SolveCalc.inputItems.get(0).status);
        assertTrue(stepText(SolveCalc.inputItems.get(0).steps).contains("2x+3-7=0"));
    }

    @Test
    public void solvesAQuadraticByTheFormula() {
        solve("x^2-5x+6=0");

        // By the formula, (5±√(25-24))/2 = (5±1)/2 gives 3 and 2, joined by a LaTeX line break.
        assertEquals(Arrays.asList("Quadratic Equation solved", "x_1=3\\\\x_2=2"), lines());
        SolveCalc.Answer answer = SolveCalc.answers.get(0);
        // stepsId pairs a label with a key, and the key's step list is looked up in stepsById.
        String steps = stepText(SolveCalc.stepsById.get(answer.stepsId.get(0).getSecond()));
        // b = -5 is bracketed after the formula's minus sign
        assertTrue(steps, steps.contains("x=\\frac{-(-5)\\pm \\sqrt{(-5)^2-4\\times 1\\times 6}}{2\\times 1}"));
        // the LaTeX mode switched on for the steps is switched back off
        assertFalse(ExpressionSolver.useLatex);
    }

    @Test
    public void solvesASystemByTheMatrixMethod() {
        solve("x+y=3", "x-y=1");

        // Adding x+y=3 and x-y=1 gives 2x=4, so x=2, and then y=3-2=1.
        assertEquals(Arrays.asList("Linear equation set", "x = 2", "y = 1"), lines());
        SolveCalc.Answer answer = SolveCalc.answers.get(0);
        assertEquals("by matrix", answer.stepsId.get(0).getFirst());
        String steps = stepText(SolveCalc.stepsById.get(answer.stepsId.get(0).getSecond()));
        // A holds the coefficients row by row: 1, 1 from the first equation and 1, -1 from the
        // second.
        assertTrue(steps, steps.contains("A = \\begin{bmatrix}1 & 1\\\\1 & -1\\end{bmatrix}"));
        assertTrue(steps, steps.contains("\\begin{bmatrix}x\\\\y\\end{bmatrix} = \\begin{bmatrix}2\\\\1\\end{bmatrix}"));
    }

    @Test
    public void lettersMarkedAsConstantsStaySymbolic() {
        SolveCalc.INSTANCE.solve(Collections.singletonList("a*x=b"), Arrays.asList(
                new ScaledNumber("a", ScaledNumber.NumberKind.CONST),
                new ScaledNumber("b", ScaledNumber.NumberKind.CONST)));

        // With a and b marked as constants, a*x=b is solved for x alone.
        assertEquals(Arrays.asList("Solved for x", "x=\\frac{b}{a}"), lines());
    }

    @Test
    public void solvesWithDecimals() {
        solve("2.5x=5");

        assertEquals(Arrays.asList("Solved for x", "x=2"), lines());
    }

    @Test
    public void givesTheScreensAnswersStepsAndPlotFunctions() {
        solve("2x+3=7");

        assertTrue(SolveCalc.INSTANCE.isValidated());
        assertEquals(SolveCalc.LineType.TEXT, SolveCalc.answerLines.get(0).lineType);
        assertEquals(SolveCalc.LineType.MATH, SolveCalc.answerLines.get(1).lineType);
        SolveCalc.Answer answer = SolveCalc.answers.get(0);
        // the equation's terms come in no fixed order
        assertTrue(answer.start, Arrays.asList("2x-4=0", "-4+2x=0").contains(answer.start));
        assertEquals("x=2", answer.end);
        assertEquals("Solved for x", answer.explanation);
        Pair<String, Integer> stepsId = answer.stepsId.get(0);
        assertEquals("Solve", stepsId.getFirst());
        // The third step of the Solve list is the final x=2.
        assertEquals("x=2", stepText(SolveCalc.stepsById.get(stepsId.getSecond())).split("\n")[2]);

        SolveCalc.Solution solution = SolveCalc.solutions.get(0);
        ScaledNumber x = new ScaledNumber("x", ScaledNumber.NumberKind.CONST);
        assertEquals(Collections.singletonList(x), solution.getVariables());
        // With the plotting flag on, the function uses explicit * signs; with LaTeX on and
        // plotting off, the same function prints without them.
        ExpressionSolver.forcedForPlotting = true;
        assertEquals("2*x-4", solution.formatVariable(x));
        ExpressionSolver.forcedForPlotting = false;
        ExpressionSolver.useLatex = true;
        assertEquals("2x-4", solution.formatVariable(x));
    }

    @Test
    public void evaluatesThePlotFunctionAtOneValue() throws Exception {
        solve("x^2-5x+6=0");
        ScaledNumber x = SolveCalc.solutions.get(0).getVariables().get(0);
        ExpressionSolver.forcedForPlotting = true;
        String function = SolveCalc.solutions.get(0).formatVariable(x);
        ExpressionSolver.forcedForPlotting = false;

        // The function is x^2-5x+6: at 1 it is 1-5+6=2 and at 2 it is 4-10+6=0. At 4 it is
        // 16-20+6=2, so the name X still binds the function's variable.
        assertEquals(2.0, ExpressionParser.evaluateAt(function, x.constant, 1).real, 1e-9);
        assertEquals(0.0, ExpressionParser.evaluateAt(function, x.constant, 2).real, 1e-9);
        assertEquals(2.0, ExpressionParser.evaluateAt(function, "X", 4).real, 1e-9);
    }

    @Test
    public void anInputThatDoesNotParseIsAnErrorThatSaysWhy() {
        // This first solve leaves solutions non-empty, so the checks below show that the failing
        // input clears them.
        solve("2x+3=7");
        assertFalse(SolveCalc.solutions.isEmpty());

        solve("2x+");

        assertEquals(SolveCalc.Result.ResultType.ERROR, SolveCalc.getResult().type);
        assertTrue(SolveCalc.getResult().text, SolveCalc.getResult().text.contains("ends with '+'"));
        // the parse error stays the item's own, not overwritten by the solve step that follows
        assertEquals(SolveCalc.InputItem.InputStatus.InputError, SolveCalc.inputItems.get(0).status);
        assertTrue(SolveCalc.inputItems.get(0).error instanceof ExpressionException);
        assertTrue(SolveCalc.solutions.isEmpty());
        assertTrue(SolveCalc.answerLines.isEmpty());
    }

    @Test
    public void inputsTheSolverCannotHandleGiveUnknown() {
        solve("2x+3=7");

        // Two bare expressions give UNKNOWN, and so does the empty input list below.
        solve("x+1", "x+2");

        assertEquals(SolveCalc.Result.ResultType.UNKNOWN, SolveCalc.getResult().type);
        assertTrue(SolveCalc.solutions.isEmpty());

        solve();

        assertEquals(SolveCalc.Result.ResultType.UNKNOWN, SolveCalc.getResult().type);
    }
}
