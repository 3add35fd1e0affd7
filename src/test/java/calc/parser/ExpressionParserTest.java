/*
 * Parses short expressions with ExpressionParser, evaluates them with empty lists passed in, and
 * compares parts of the Complex result within a small tolerance.
 */
package calc.parser;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import org.junit.Test;

/** The complex evaluator's mended slips. */
public class ExpressionParserTest {

    private static Complex evaluate(String text) throws Exception {
        ExpressionParser parser = new ExpressionParser(text);
        return parser.evaluate(parser.expression, Collections.<Complex>emptyList(), Collections.<String>emptyList());
    }

    @Test
    public void aSecondBracketGroupIsFound() throws Exception {
        assertEquals(2.0, evaluate("(1)(2)").real, 1e-12);
    }

    @Test
    public void theCubeRootOfAComplexNumberUsesRadians() throws Exception {
        Complex root = evaluate("cbrt(8i)");

        // 8i is 8 at angle π/2, so the principal cube root is 2 at angle π/6, that is 2·cos(π/6) +
        // 2i·sin(π/6) = √3 + i.
        assertEquals(Math.sqrt(3), root.real, 1e-9);
        assertEquals(1.0, root.imag, 1e-9);
    }

    @Test
    public void aZeroBaseToAPositivePowerIsZero() throws Exception {
        assertEquals(0.0, evaluate("0^2").real, 1e-12);
        assertEquals(0.0, ExpressionParser.evaluateAt("x^2", "x", 0).real, 1e-12);
    }

    @Test
    public void aSignAfterAnOperatorBelongsToTheOperand() throws Exception {
        // A minus after * or ^ negates its operand: 2·(−3) = −6 and 2^(−1) = 0.5.
        assertEquals(-6.0, evaluate("2*-3").real, 1e-12);
        assertEquals(0.5, evaluate("2^-1").real, 1e-12);
    }
}
