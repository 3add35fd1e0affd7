/*
 * Evaluates arithmetic formulas over complex numbers, written as text, with one left-to-right
 * character scan that recurses on sub-texts. The constructor normalizes the text. evaluate keeps a
 * pending number, an imaginary flag and a pending name. At each operator it cuts out the right
 * operand with findClosingParen and the two extract helpers, evaluates that operand recursively,
 * and combines it with the pending value or with the result so far. Names resolve to e, pi, a
 * one-letter variable from the parallel values and names lists, or a function when a '(' follows.
 * evaluateAt bundles these steps for one real variable value.
 */
package calc.parser;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import math.complex.ParserSettings;
import math.complex.error.ComplexException;

/**
 * All parsing state lives in locals of evaluate, so evaluate reads only its arguments and never
 * the expression field; one instance can evaluate any number of texts.
 */
public class ExpressionParser {

    /**
     * Holds the normalized text, e.g. " Sin(X) + 2" becomes "sin(x)+2"; evaluateAt passes it back
     * into evaluate.
     */
    public String expression;

    /**
     * The expression must be non-null, because trim is called on it directly.
     */
    public ExpressionParser(final String expression) {
        // trim drops all leading and trailing whitespace, but replaceAll removes only interior
        // space characters, so an interior tab stays and later fails as an invalid character;
        // Locale.ROOT keeps letter case mapping independent of the default locale.
        this.expression = expression.trim().
                replaceAll(" ", "").
                toLowerCase(Locale.ROOT);
        // Throws NullPointerException at construction time when no global parser settings are
        // available.
        Objects.requireNonNull(ParserSettings.settings());
    }

    /**
     * Evaluates a function of one variable at one value, as the graph plots it: the plain text
     * printed with forcedForPlotting (explicit '*'), the variable's name (matched in lower case)
     * and its value. The real part of the result is the point's height.
     */
    public static Complex evaluateAt(final String function, final String variable, final double value)
            throws ComplexException {
        // The constructor lower-cases and strips the function text, so it matches the lower-cased
        // variable name passed below.
        final ExpressionParser parser = new ExpressionParser(function);
        // Index 0 of both single-element lists pairs the name with the value, which is placed as
        // real part with imaginary part 0; lookup succeeds only for a one-letter name, since
        // evaluate rejects longer ones.
        return parser.evaluate(parser.expression, Collections.singletonList(new Complex(value, 0)),
                Collections.singletonList(variable.toLowerCase(Locale.ROOT)));
    }

    /**
     * Accepts only lower-case letters and digits, which is why the constructor lower-cases the
     * text before the extract helpers see it.
     */
    public final boolean isVariableChar(final char c) {
        return (c >= 'a' && c <= 'z' || c >= '0' && c <= '9');

    }

    // Index of the ')' that closes the first '(' of expr; the last index when none is closed there
    public final int findClosingParen(String expr) throws ComplexException{
        // Depth counter: '(' adds one and ')' subtracts one, and the first ')' that brings it back
        // to zero ends the search, so for "(a*(b))+c" the result is 6; callers pass text that
        // starts at a '(' so the result is that paren's offset.
        int openningParensLeft = 0;
        int lastIndex = 0;
        for (int i = 0; i < expr.length(); i++) {
            final char c = expr.charAt(i);
            if(c == '(') {
                openningParensLeft++;
            } else if (c == ')') {
                openningParensLeft--;
                if(openningParensLeft == 0) {
                    return i;
                }
            }
            // Tracks the last scanned index, so text with no parentheses returns length minus one
            // ("x+1" gives 2) and an empty string returns 0.
            lastIndex = i;
        }

        // Leftover depth, as in "((a)", means some '(' was never closed.
        if(openningParensLeft != 0) {
            throw new ComplexException("( is not finished");
        }

        return lastIndex;
    }

    // Operand of *, /, ^: a leading sign, then everything up to the next +, *, - or / outside
    // parentheses
    public final String extractFactor(String expr) throws ComplexException{
        // Every accepted character is appended in order, so the result is always a prefix of expr;
        // evaluate relies on this when it skips ahead by the factor's length.
        String factor = "";
        for (int i = 0; i < expr.length(); i++) {
            final char c = expr.charAt(i);
            // A sign counts only at index 0, so in "2^-1" the exponent factor is "-1"; for
            // "-x^2+1" the factor is "-x^2".
            if((c == '+' || c == '-') && i == 0) {
                factor = factor + c;
            } else if(c == '+' ||
                    c == '*' ||
                    c == '-' ||
                    c == '/') {
                // Moving i to the end stops the loop, leaving the operator outside the factor.
                i = expr.length();
            } else if(c == '^') {
                factor = factor + c;
            } else if(c == '.') {
                factor = factor + c;
            } else if(c == '(') {
                // Copies a whole parenthesized group, so operators inside it, as in "(a+b)*c"
                // giving "(a+b)", don't end the factor; i then lands on the group's ')'.
                String newExpr = expr.substring(i, i + findClosingParen(expr.substring(i)) + 1);
                factor = factor + newExpr;
                i += newExpr.length() - 1;
            } else if(c == ')'){
                // A ')' reached here has no '(' inside this factor.
                throw new ComplexException(" '(' is not finished ");
            } else if(c == ' ') {
                factor = factor + " ";
            } else if(isVariableChar(c)){
                factor = factor + c;
            } else {
                throw new ComplexException("Invalid character:"+c);
            }
        }
        return factor;
    }

    // Operand of -: everything up to the next + or - outside parentheses
    public final String extractSummand(String expr) throws ComplexException{
        // Like extractFactor, the result is always a prefix of expr; a '+' or '-' at index 0 also
        // ends the scan, giving an empty summand that evaluates to zero.
        String summand = "";
        for (int i = 0; i < expr.length(); i++) {
            final char c = expr.charAt(i);
            // Only '+' and '-' end a summand, so "3*x-1" yields "3*x" and the multiplication stays
            // inside the operand.
            if(c == '+' ||
                    c == '-') {
                i = expr.length();
            } else if(c == '*') {
                summand = summand + c;
            } else if(c == '/') {
                summand = summand + c;
            } else if(c == '^') {
                summand = summand + c;
            } else if(c == '.') {
                summand = summand + c;
            } else if(c == '(') {
                // Keeps a parenthesized group whole, so a '-' inside it does not end the summand.
                String newExpr = expr.substring(i, i + findClosingParen(expr.substring(i)) + 1);
                summand = summand + newExpr;
                i += newExpr.length() - 1;
            } else if(c == ')'){
                throw new ComplexException(" '(' is not finished ");
            } else if(c == ' ') {
                summand = summand + " ";
            } else if(isVariableChar(c)){
                summand = summand + c;
            } else {
                throw new ComplexException("Invalid character:"+c);
            }
        }
        return summand;
    }

    /**
     * Returns the value of expr; values and names are parallel lists, and a one-letter name takes
     * the value at its first index in names. Empty text returns 0+0i.
     */
    public final Complex evaluate(String expr, List<Complex> values, List<String> names) throws ComplexException{
        // Starting at zero makes a leading sign unary: "-x" is computed as 0 - x.
        Complex result = new Complex(0,0);
        // isNumber and readNumber hold digits read but not yet used, isImag marks that number as
        // imaginary, and isVar and varName hold letters read but not yet used.
        boolean isNumber = false;
        boolean isImag = false;
        boolean isVar = false;
        String readNumber = "";
        String varName = "";

        for (int i = 0; i < expr.length(); i++) {
            final char c = expr.charAt(i);
            // A digit at the very end is converted at once because no operator will follow; any
            // other digit sets isNumber and continues, skipping the reset at the loop's end.
            if(c >= '0' && c <= '9') {
                readNumber = readNumber + c;
                if(i == expr.length() - 1) {
                    result = new Complex(new Double(readNumber), 0);
                } else {
                    isNumber = true;
                    continue;
                }
            } else if(c == '+') {
                // '+' evaluates the whole rest of the text as its right operand, so everything
                // after it binds tighter: "2+3*4" gives 2 + 12 = 14.
                if(isNumber && !isImag) {
                    Double number = new Double(readNumber);
                    final String substring = expr.substring(i + 1, expr.length());
                    result = Complex.add(new Complex(number, 0), evaluate(substring, values, names));
                    // Adding the rest's length puts i on the last index, which ends the scan.
                    i += substring.length();
                } else if(isNumber && isImag) {
                    Double number = new Double(readNumber);
                    final String substring = expr.substring(i + 1, expr.length());
                    result = Complex.add(new Complex(0, number), evaluate(substring, values, names));
                    i += substring.length();
                    isImag = false;
                } else {
                    // A pending name is resolved by evaluating just the name, which reaches the
                    // lookup for a name at the end of the text.
                    if(isVar) {
                        final String substring = expr.substring(i + 1, expr.length());
                        result = Complex.add(evaluate(varName, values, names), evaluate(substring, values, names));
                        i += substring.length();
                        isVar = false;
                        varName = "";
                    } else {
                        // With nothing pending, the left operand is the value built so far, e.g.
                        // by a parenthesized group or an earlier operator.
                        final String substring = expr.substring(i + 1, expr.length());
                        result = Complex.add(result, evaluate(substring, values, names));
                        i += substring.length();
                    }
                }
            } else if(c == '*') {
                // '*' takes only one factor as its right operand, and i lands on that factor's
                // last character so the loop reads the next operator itself: "2*3+4" gives 6, then
                // 6 + 4 = 10.
                if(isNumber && !isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    final Complex val = evaluate(substring, values, names);
                    result = Complex.multiply(new Complex(number, 0), val);
                    i += substring.length();
                    readNumber = "";
                    isNumber = false;
                } else if(isNumber && isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    final Complex val = evaluate(substring, values, names);
                    result = Complex.multiply(new Complex(0, number), val);
                    i += substring.length();
                    isNumber = false;
                    readNumber = "";
                    isImag = false;
                } else {
                    if(isVar) {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        result = Complex.multiply(evaluate(varName, values, names), evaluate(substring, values, names));
                        i += substring.length();
                        isVar = false;
                        varName = "";
                    } else {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        i += substring.length();
                        result = Complex.multiply(result, evaluate(substring, values, names));
                    }
                }
            } else if(c == '-') {
                // '-' takes one summand, so chains run left to right: "5-2-1" gives 3, then 3 - 1
                // = 2; and "2-3*4" subtracts the whole summand "3*4", giving -10.
                if(isNumber && !isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractSummand(expr.substring(i + 1, expr.length()));
                    result = Complex.subtract(new Complex(number, 0), evaluate(substring, values, names));
                    i += substring.length();
                    isNumber = false;
                    readNumber = "";
                } else if(isNumber && isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractSummand(expr.substring(i + 1, expr.length()));
                    result = Complex.subtract(new Complex(0, number), evaluate(substring, values, names));
                    i += substring.length();
                    isNumber = false;
                    isImag = false;
                    readNumber = "";
                } else {
                    if(isVar) {
                        final String substring = extractSummand(expr.substring(i + 1, expr.length()));
                        result = Complex.subtract(evaluate(varName, values, names), evaluate(substring, values, names));
                        i += substring.length();
                        isVar = false;
                        varName = "";
                    } else {
                        final String substring = extractSummand(expr.substring(i + 1, expr.length()));
                        result = Complex.subtract(result, evaluate(substring, values, names));
                        i += substring.length();
                    }
                }
            } else if(c == '/') {
                // '/' bounds its divisor to one factor, so "8/2/2" gives 4, then 4 / 2 = 2.
                if(isNumber && !isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    result =
                            Complex.divide(new Complex(number, 0),
                                    evaluate(substring, values, names));
                    i += substring.length();
                    isNumber = false;
                    readNumber = "";
                } else if(isNumber && isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    result = Complex.divide(new Complex(0, number),
                            evaluate(substring, values, names));
                    i += substring.length();
                    isNumber = false;
                    isImag = false;
                    readNumber = "";
                } else {
                    if(isVar) {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        result = Complex.divide(evaluate(varName, values, names), evaluate(substring, values, names));
                        i += substring.length();
                        isVar = false;
                        varName = "";
                    } else {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        result = Complex.divide(result, evaluate(substring, values, names));
                        i += substring.length();
                    }
                }
            } else if(c == '^') {
                // A real base is raised to a complex exponent through its logarithm.
                if(isNumber && !isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    // number^z = exp(z * ln(number))
                    final Complex baseLog = (new Complex(number, 0)).log();
                    final Complex exponent = evaluate(substring, values, names);
                    final Complex power = Complex.multiply(exponent, baseLog);
                    // For "2^3", power = 3·ln 2 ≈ 2.079 + 0i, so magnitude = e^2.079 = 8 and angle
                    // 0, giving 8; the imaginary part of power becomes the result's angle.
                    final double magnitude = Math.exp(power.real);
                    result = new Complex(Math.cos(power.imag) * magnitude, Math.sin(power.imag) * magnitude);
                    // ln 0 is negative infinity, so a zero base takes Complex.pow's rule for it.
                    if (number == 0) result = Complex.pow(new Complex(), exponent);
                    i += substring.length();
                    isNumber = false;
                    readNumber = "";
                } else if(isNumber && isImag) {
                    Double number = new Double(readNumber);
                    final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                    // An imaginary base such as "2i" goes straight to Complex.pow.
                    result = Complex.pow(new Complex(0, number), evaluate(substring, values, names));
                    i += substring.length();
                    isNumber = false;
                    isImag = false;
                    readNumber = "";
                } else {
                    if(isVar) {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        result = Complex.pow(evaluate(varName, values, names), evaluate(substring, values, names));
                        i += substring.length();
                        isVar = false;
                        varName = "";
                    } else {
                        final String substring = extractFactor(expr.substring(i + 1, expr.length()));
                        result = Complex.pow(result, evaluate(substring, values, names));
                        i += substring.length();
                    }
                }
            } else if(c == '.') {
                // A '.' at the end leaves the number unfinished; elsewhere it is kept only after
                // at least one digit, and continue keeps the number pending, so "1.5" parses as
                // 1.5.
                if(i == expr.length() - 1) {
                    throw new ComplexException("The function is not well-formed");
                } else {
                    if(isNumber && readNumber.length() > 0) {
                        readNumber = readNumber + c;
                    }
                }
                continue;
            } else if(c == '(') {
                if(i == expr.length() - 1) {
                    throw new ComplexException("The function is not well-formed");
                } else {
                    // For "sin(x+1)*2" at i = 3, findClosingParen("(x+1)*2") gives 4, so braces =
                    // substring(4, 7) = "x+1", the text between the parentheses.
                    final String braces = expr.substring(i + 1, i + findClosingParen(expr.substring(i)));
                    if(isVar) {
                        // A name just before '(' selects a function; any other name, including a
                        // one-letter variable, reaches the default branch.
                        switch (varName) {
                            case "sin":
                                result = evaluate(braces,values, names).sin();
                                break;
                            case "cos":
                                result = evaluate(braces,values, names).cos();
                                break;
                            case "tan":
                                Complex temp = evaluate(braces,values, names);
                                // Tangent is computed as sin divided by cos of the same argument.
                                result = Complex.divide(temp.sin(), temp.cos());
                                break;
                            case "sinh":
                                result = evaluate(braces,values, names).sinh();
                                break;
                            case "cosh":
                                result = evaluate(braces,values, names).cosh();
                                break;
                            case "tanh":
                                Complex temp3 = evaluate(braces,values, names);
                                // Hyperbolic tangent is computed as sinh divided by cosh.
                                result = Complex.divide(temp3.sinh(), temp3.cosh());
                                break;
                            case "asin":
                                // i * ln(sqrt(1 - z^2) - iz)
                                Complex temp31 = evaluate(braces,values,names);
                                // Multiplies z by -i: the real part becomes z.imag and the
                                // imaginary part becomes -z.real.
                                double z1Re = temp31.real * 0 - temp31.imag *(-1);
                                double z1Im = temp31.real * (-1) + 0 * temp31.imag;
                                Complex temp32 = Complex.multiply(temp31,temp31);
                                double z2Re = (1-temp32.real);
                                double z2Im = (0-temp32.imag);
                                // Principal square root of 1 - z² by half-angle formulas, with r
                                // as its modulus; the imaginary part takes the sign of z2Im, so 1
                                // - 4 = -3 gives r = 3 and root 0 + 1.732i.
                                double z3R = Math.sqrt(z2Re*z2Re+z2Im*z2Im);
                                double z3Re = Math.sqrt((z2Re+z3R)*0.5);
                                double z3Im = Math.sqrt((z3R-z2Re)*0.5);
                                if(z2Im < 0) {
                                    z3Im *= (-1);
                                }
                                Complex temp33 = new Complex(z3Re,z3Im);
                                double z4Re = z1Re + temp33.real;
                                double z4Im = z1Im + temp33.imag;
                                Complex temp34 = new Complex(z4Re,z4Im);
                                Complex temp35 = temp34.log();
                                // Multiplies the logarithm by i, since (a+bi)·i = -b + ai; for z =
                                // 1 the argument is 0 - i, ln(-i) = -iπ/2, and the result is π/2.
                                result = new Complex(temp35.real * 0 - temp35.imag * 1, temp35.real * 1 + temp35.imag * 0);
                                break;
                            case "acos":
                                Complex temp41 = evaluate(braces,values,names);
                                Complex temp42 = Complex.multiply(temp41,temp41);
                                // Same principal square root of 1 - z² as in the asin case.
                                double x1Re = (1-temp42.real);
                                double x1Im = (0-temp42.imag);
                                double x1R = Math.sqrt(x1Re*x1Re+x1Im*x1Im);
                                double x1Re2 = Math.sqrt((x1Re+x1R)*0.5);
                                double x1Im2 = Math.sqrt((x1R-x1Re)*0.5);
                                if(x1Im < 0) {
                                    x1Im2 *= (-1);
                                }
                                Complex temp43 = new Complex(x1Re2,x1Im2);
                                // Adds -i·sqrt(1 - z²) to z, so the log is taken of z - i·sqrt(1 -
                                // z²).
                                double x2Re = temp43.real * 0 - temp43.imag * (-1) + temp41.real;
                                double x2Im = temp43.real * (-1) + temp43.imag * 0 + temp41.imag;
                                Complex temp44 = new Complex(x2Re,x2Im).log();
                                // Multiplies by i; for z = 0 the log argument is -i, so the result
                                // is i·(-iπ/2) = π/2.
                                result = new Complex(temp44.real * 0 - temp44.imag * 1, temp44.real * 1 + temp44.imag * 0);
                                break;
                            case "atan":
                                //1/(2i) * ln[((1+iz)/(1-iz))]
                                Complex temp51 = evaluate(braces,values,names);
                                double e1Re = temp51.real;
                                double e1Im = temp51.imag;
                                // With z = a+bi, the numerator a + (b-1)i equals -i(1+iz) and the
                                // denominator -a - (b+1)i equals -i(1-iz), so their quotient is
                                // (1+iz)/(1-iz).
                                double numIm = e1Im - 1;
                                double denRe = -e1Re;
                                double denIm = -e1Im - 1;

                                // The denominator vanishes only for z = -i.
                                if(denRe == 0 && denIm == 0) {
                                    throw new ComplexException("The complex number b is 0");
                                }

                                double denominator = Math.pow(denRe, 2) + Math.pow(denIm, 2);
                                // Complex division: numerator times the conjugate of the
                                // denominator, over the denominator's squared modulus.
                                Complex e2 = new Complex((numIm * denIm + e1Re * denRe) / denominator,
                                        (numIm * denRe - e1Re * denIm) / denominator).log();

                                result = new Complex();
                                // Multiplies the logarithm by -i/2; for z = 1 the quotient is i,
                                // ln i = iπ/2, and the result is π/4.
                                result.real = (e2.real * 0 - e2.imag * (-1)) / 2;
                                result.imag = (e2.real * (-1) + e2.imag * 0) / 2;
                                break;
                            case "ln":
                                result = evaluate(braces,values, names).log();
                                break;
                            case "log":
                                Complex temp7 = evaluate(braces,values,names);
                                // Base-10 logarithm: the real part is log10 of the modulus and the
                                // imaginary part is the angle divided by ln 10, so -10 gives 1 +
                                // 1.364i.
                                double r = Math.sqrt(temp7.real * temp7.real + temp7.imag * temp7.imag);
                                double angle = Math.atan2(temp7.imag, temp7.real);
                                if(angle > Math.PI){
                                    angle -= 2.0 * Math.PI;
                                }
                                double log10 = Math.log10(r);
                                double u = 1 / Math.log(10.0);
                                result = new Complex(log10, u * angle);
                                break;
                            case "sqrt":
                                result = evaluate(braces,values, names).sqrt();
                                break;
                            case "cbrt":
                                Complex temp8 = evaluate(braces,values,names);
                                result = new Complex();
                                // A non-real input gets the principal cube root: the modulus's
                                // cube root at one third of the argument.
                                if (temp8.imag != 0) {
                                    result.real = Math.cbrt(Complex.abs(temp8)) * Math.cos(Math.toRadians(temp8.argumentDegrees())/3);
                                    result.imag = Math.cbrt(Complex.abs(temp8)) * Math.sin(Math.toRadians(temp8.argumentDegrees())/3);
                                } else {
                                    // A real input uses Math.cbrt, so "cbrt(-8)" gives -2 rather
                                    // than a complex root.
                                    result = new Complex(Math.cbrt(temp8.real), 0);
                                }
                                break;
                            default:
                                throw new ComplexException("The function is not well-formed");
                        }
                        // Clearing the name keeps a later operator from treating it as a pending
                        // variable.
                        isVar = false;
                        varName = "";
                    } else {
                        try {
                            // A plain group's value replaces the result, so "(1+2)*3" gives 3 and
                            // then 3 * 3 = 9.
                            Complex temp = evaluate(braces, values, names);
                            result = temp;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    // Moves i onto the closing ')' so the loop resumes after it; continue skips
                    // the pending-number reset at the loop's end.
                    i += braces.length() + 1;
                    continue;
                }
            } else if(c == ')') {
                throw new ComplexException(" '(' is not finished ");
            } else if (c == ' ') {
                continue;
            } else if(c == 'i') {
                // Outside a name, 'i' is the imaginary unit scaling any pending number: "3i+2"
                // gives 3i, and isImag makes the '+' build 0+3i from the still-pending digits.
                if(!isVar) {
                    if(isNumber) {
                        result = new Complex(0, new Double(readNumber).doubleValue());
                    } else {
                        result = new Complex(0, 1);
                    }
                    isImag = true;
                } else {
                    // Inside a name 'i' is an ordinary letter, so "pi" and "sin" keep
                    // accumulating.
                    varName = varName + c;
                    if(i == expr.length() - 1) {
                        if(varName.equals("e") ) {
                            result = new Complex(Math.E, 0);
                        } else if(varName.equals("pi")) {
                            result = new Complex(Math.PI, 0);
                        } else {
                            // Only one-letter names can be variables; any other name still pending
                            // at the end of the text is rejected.
                            if(varName.length() != 1) {
                                throw new ComplexException("function is not well defined");
                            }
                            // indexOf returns the first match, so a repeated name always takes the
                            // earlier value.
                            final int index = names.indexOf(varName);
                            if(index >= 0) {
                                result = values.get(index);
                            } else {
                                throw new ComplexException("function is not well defined");
                            }
                        }
                    }
                    isVar = true;
                }
                continue;
            } else if(c == 'j') {
                if(!isVar) {
                    if(isNumber) {
                        result = new Complex(0, new Double(readNumber).doubleValue());
                    } else {
                        result = new Complex(0, 1);
                    }
                    isImag = true;
                } else {
                    varName = varName + c;
                    if(i == expr.length() - 1) {
                        if(varName.equals("e")) {
                            result = new Complex(Math.E, 0);
                        } else if(varName.equals("pi")) {
                            result = new Complex(Math.PI, 0);
                        } else {
                            if(varName.length() != 1) {
                                throw new ComplexException("function is not well defined");
                            }
                            final int index = names.indexOf(varName);
                            if(index >= 0) {
                                result = values.get(index);
                            } else {
                                throw new ComplexException("function is not well defined");
                            }
                        }
                    }
                    isVar = true;
                }
                continue;
            } else if(c >= 'a' && c <= 'z'){
                if(!isVar) {
                    varName = varName + c;
                    if(i == expr.length() - 1) {
                        if(varName.equals("e")) {
                            result = new Complex(Math.E, 0);
                        } else if(varName.equals("pi")) {
                            result = new Complex(Math.PI, 0);
                        } else {
                            if(varName.length() != 1) {
                                throw new ComplexException("function is not well defined");
                            }
                            final int index = names.indexOf(varName);
                            if(index >= 0) {
                                result = values.get(index);
                            } else {
                                throw new ComplexException("function is not well defined");
                            }
                        }
                    }
                } else {
                    varName = varName + c;
                    if(i == expr.length() - 1) {
                        if(varName.equals("e")) {
                            result = new Complex(Math.E, 0);
                            isVar = true;
                            continue;
                        } else if(varName.equals("pi")) {
                            result = new Complex(Math.PI, 0);
                            isVar = true;
                            continue;
                        } else {
                            if(varName.length() != 1) {
                                throw new ComplexException("function is not well defined");
                            }
                            final int index = names.indexOf(varName);
                            if(index >= 0) {
                                result = values.get(index);
                            } else {
                                throw new ComplexException("function is not well defined");
                            }
                        }
                    }
                }
                // Marks a name as pending so the next operator or '(' knows to resolve or apply
                // it.
                isVar = true;
                continue;
            } else {
                // Any other character, such as an upper-case letter or a symbol, is rejected.
                throw new ComplexException("Invalid character:"+c);
            }
            // Reached after an operator or a final digit; clearing the digits keeps a consumed
            // number from being used again as a left operand.
            isNumber = false;
            readNumber = "";
        }
        // The value is whatever the last combining step, group, function or lookup produced.
        return result;
    }
}
