/*
 * Rewrites products in place so shared factors come out of sums and matching factors cancel
 * between numerator and denominator. normalizeFactors simplifies complex fractions, then passes
 * the numerator list and the denominator list through extractCommonFactors into a fresh product
 * that replaces the input by assignFrom. extractCommonFactors turns each sum factor into a common
 * factor, built from factors shared by all its terms and an integer factor of their numbers,
 * followed by the remaining sum. reduceFactors separately cancels equal or same-base factors and
 * divides numeric leaves by their GCD. All work uses Settings.DEFAULT.
 */
package algebra.solver;

import app.solver.steps.Expression;
import app.solver.steps.Expression.NodeKind;
import app.solver.steps.Fraction;
import app.solver.steps.ScaledNumber;
import app.solver.ExpressionSolver;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;

public final class ProductSimplifier {
    /**
     * The class holds no state, so factorize can use this one shared instance from static code.
     */
    public static final ProductSimplifier INSTANCE = new ProductSimplifier();

    /**
     * Appends to result, for each factor of ealist in order, either the factor unchanged or, for a
     * sum, a common factor followed by the sum divided by it, so that their product equals the
     * factor.
     */
    public final void extractCommonFactors(ArrayList<Expression> result, ArrayList<Expression> ealist) {
        BigInteger denominatorGCD;
        BigInteger commonNumeratorFactors;
        for (Expression expList : ealist) {
            if (expList.kind == NodeKind.ADD) {
                Expression exp;
                Expression exp2;
                Settings.Companion DEFAULT = Settings.DEFAULT;
                // The common factor is worked out on this copy and the remaining sum comes from a
                // second copy, so expList itself is not changed.
                Expression copy = expList.copy();
                Intrinsics.checkParameterIsNotNull(DEFAULT, "$this$extractCommonFactors");
                Intrinsics.checkParameterIsNotNull(copy, "exp");
                // Each term is simplified first so factors() and getDenominators() give comparable
                // lists; a sum with no terms would fail at get(0) below.
                for (Pair t : copy.terms) {
                    ExpressionSolver.solveMultiplication(DEFAULT, (Expression) t.getFirst(), null);
                }
                // The common lists start as the first term's lists and are narrowed by commonTerms
                // with each term in turn, the first included.
                ArrayList<Expression> commonNumerator = ((Expression) copy.terms.get(0).getFirst()).factors();
                ArrayList<Expression> commonDenominator = ((Expression) copy.terms.get(0).getFirst()).getDenominators();
                for (Pair t2 : copy.terms) {
                    commonNumerator = ExpressionSolver.commonTerms(commonNumerator, ((Expression) t2.getFirst()).factors());
                }
                for (Pair t3 : copy.terms) {
                    commonDenominator = ExpressionSolver.commonTerms(commonDenominator, ((Expression) t3.getFirst()).getDenominators());
                }
                Expression commonFactor = new Expression(NodeKind.MUL);
                commonFactor.setNumerator(commonNumerator);
                commonFactor.setDenominator(commonDenominator);
                for (Pair t4 : copy.terms) {
                    ExpressionSolver.removeMatching(((Expression) t4.getFirst()).factors(), commonNumerator);
                }
                for (Pair t5 : copy.terms) {
                    ExpressionSolver.removeMatching(((Expression) t5.getFirst()).getDenominators(), commonDenominator);
                }
                commonNumeratorFactors = null;
                denominatorGCD = null;
                // Two integers are folded through commonFactorOf: denominatorGCD from each term's
                // numerator factors (it ends in coefNum's numerator), commonNumeratorFactors from
                // the denominators. A term that is itself a sum, or has a non-one power, sets the
                // value it touches to one.
                for (Pair term : copy.terms) {
                    exp = (Expression) term.getFirst();
                    if (exp.kind == NodeKind.ADD) {
                        denominatorGCD = BigInteger.ONE;
                        commonNumeratorFactors = denominatorGCD;
                    } else {
                        for (Expression e : exp.factors()) {
                            if (((Expression) term.getFirst()).hasNonOnePower()) {
                                denominatorGCD = BigInteger.ONE;
                            } else {
                                Intrinsics.checkExpressionValueIsNotNull(e, "e");
                                denominatorGCD = ExpressionSolver.commonFactorOf(e, denominatorGCD);
                            }
                        }
                        for (Expression e2 : ((Expression) term.getFirst()).getDenominators()) {
                            if (((Expression) term.getFirst()).hasNonOnePower()) {
                                commonNumeratorFactors = BigInteger.ONE;
                            } else {
                                Intrinsics.checkExpressionValueIsNotNull(e2, "e");
                                commonNumeratorFactors = ExpressionSolver.commonFactorOf(e2, commonNumeratorFactors);
                            }
                        }
                    }
                    // A value still null after a term becomes one, so a term with no factors
                    // counts as one.
                    if (denominatorGCD == null) {
                        denominatorGCD = BigInteger.ONE;
                    }
                    if (commonNumeratorFactors == null) {
                        commonNumeratorFactors = BigInteger.ONE;
                    }
                }
                // The absolute value keeps signs inside the terms: a fold yielding -3 puts 3 in
                // the common factor.
                if (denominatorGCD != null) {
                    denominatorGCD = denominatorGCD.abs();
                }
                if (commonNumeratorFactors != null) {
                    commonNumeratorFactors = commonNumeratorFactors.abs();
                }
                Expression coefNum = new Expression(NodeKind.MUL);
                coefNum.setNumerator(new ArrayList());
                coefNum.setDenominator(new ArrayList());
                // Values equal to one are left out, so coefNum may be an empty product.
                if (!(denominatorGCD == null || Intrinsics.areEqual(denominatorGCD, BigInteger.ONE))) {
                    coefNum.getNumerator().add(new Expression(new ScaledNumber(denominatorGCD)));
                }
                if (!(commonNumeratorFactors == null || Intrinsics.areEqual(commonNumeratorFactors, BigInteger.ONE))) {
                    coefNum.getDenominator().add(new Expression(new ScaledNumber(commonNumeratorFactors)));
                }
                // The common factor takes on the numeric part and is simplified, e.g. a shared x
                // with 3 becomes 3x.
                ExpressionSolver.multiplyExpressionBy(DEFAULT, commonFactor, coefNum);
                ExpressionSolver.solveMultiplication(DEFAULT, commonFactor, null);
                // Swapping numerator and denominator makes coefNum its reciprocal, e.g. 1/3 for a
                // numeric part of 3.
                ArrayList<Expression> tmp = coefNum.getNumerator();
                coefNum.setNumerator(coefNum.getDenominator());
                coefNum.setDenominator(tmp);
                ExpressionSolver.multiplyExpressionBy(DEFAULT, copy, coefNum);
                for (Pair t22 : copy.terms) {
                    ExpressionSolver.solveMultiplication(DEFAULT, (Expression) t22.getFirst(), null);
                }
                // The remaining sum is the original times the common factor's reciprocal, built by
                // swapping its numerator and denominator, then simplified term by term; 6x + 9xy
                // with common factor 3x would leave 2 + 3y.
                Expression substitution = new Expression(NodeKind.MUL);
                substitution.setNumerator(commonFactor.copy().getDenominator());
                substitution.setDenominator(commonFactor.copy().getNumerator());
                exp2 = expList.copy();
                ExpressionSolver.multiplyExpressionBy(Settings.DEFAULT, exp2, substitution);
                for (Pair t222 : exp2.terms) {
                    ExpressionSolver.solveMultiplication(Settings.DEFAULT, (Expression) t222.getFirst(), null);
                }
                // For a sum with a power, the common factor's exponent is multiplied by it, so
                // exponent 1 on a squared sum becomes 2.
                if (expList.hasNonOnePower()) {
                    exp = commonFactor.getExponent().copy().times(expList.getExponent().copy());
                    ExpressionSolver.solveMultiplication(Settings.DEFAULT, exp, null);
                    commonFactor.setPower(exp);
                }
                result.add(commonFactor);
                result.add(exp2);
            } else {
                result.add(expList);
            }
            // Runs after every factor, over the whole result built so far.
            ExpressionSolver.removeOnes(Settings.DEFAULT, result);
        }
    }

    /**
     * Any node that is not a product is left as is. Cancelled entries are set to null rather than
     * removed, so nCount and dCount stay aligned with the lists during iteration.
     */
    public static void reduceFactors(Expression exp) {
        Expression substitution;
        Settings.Companion settings;
        if (exp.kind != NodeKind.MUL) {
            return;
        }
        ExpressionSolver.simplifyComplexFractions(Settings.DEFAULT, exp);
        ArrayList<Expression> numerators = new ArrayList();
        ArrayList<Expression> denominators = new ArrayList();
        Iterator i$ = exp.getNumerator().iterator();
        while (i$.hasNext()) {
            numerators.add((Expression) i$.next());
        }
        i$ = exp.getDenominator().iterator();
        while (i$.hasNext()) {
            denominators.add((Expression) i$.next());
        }
        boolean hasCancelled = true;
        // Only the GCD pass sets hasCancelled, so both passes repeat while some numeric pair still
        // shares a factor other than one.
        while (hasCancelled) {
            hasCancelled = false;
            int nCount = 0;
            for (Expression n : numerators) {
                if (n != null) {
                    settings = Settings.DEFAULT;
                    // Each factor is simplified before comparing, so equal factors written
                    // differently can still match.
                    ExpressionSolver.simplifyComplexFractions(settings, n);
                    ExpressionSolver.solveSingleTerm(settings, n);
                    int dCount = 0;
                    for (Expression d : denominators) {
                        if (d != null) {
                            settings = Settings.DEFAULT;
                            ExpressionSolver.simplifyComplexFractions(settings, d);
                            ExpressionSolver.solveSingleTerm(settings, d);
                            // Identical factors cancel both ways, and the break moves on to the
                            // next numerator.
                            if (n.compareTo(d) == 0) {
                                numerators.set(nCount, null);
                                denominators.set(dCount, null);
                                break;
                            } else if (n.compareStructure(d) == 0 && ExpressionSolver.isNumerical(n.getExponent()) && ExpressionSolver.isNumerical(d.getExponent())) {
                                // Same base with numeric exponents: the smaller exponent is taken
                                // from the larger. x^2 over x^5 drops the numerator and leaves x^3
                                // below; x^5 over x^2 leaves x^3 above, and with no break it is
                                // compared with later denominators too.
                                Fraction nFrac = ExpressionSolver.toFraction(n.getExponent());
                                Fraction dFrac = ExpressionSolver.toFraction(d.getExponent());
                                if (nFrac.compareTo(dFrac) <= 0) {
                                    d.setPower(ExpressionSolver.fromFraction(Expression.FACTORY, dFrac.subtractWithSteps(nFrac).result));
                                    numerators.set(nCount, null);
                                    break;
                                } else {
                                    n.setPower(ExpressionSolver.fromFraction(Expression.FACTORY, nFrac.subtractWithSteps(dFrac).result));
                                    denominators.set(dCount, null);
                                }
                            }
                        }
                        dCount++;
                    }
                }
                nCount++;
            }
            nCount = 0;
            for (Expression n2 : numerators) {
                if (n2 != null) {
                    int dCount2 = 0;
                    for (Expression d2 : denominators) {
                        // Numeric leaves with power one are divided by the GCD of their normalized
                        // mantissas, e.g. 6 over 4 becomes 3 over 2; a value that reaches one is
                        // dropped.
                        if (d2 != null && ExpressionSolver.isNumerical(n2) && n2.isNumericLeaf() && !n2.hasNonOnePower() && ExpressionSolver.isNumerical(d2) && d2.isNumericLeaf() && !d2.hasNonOnePower()) {
                            BigInteger gcd = ExpressionSolver.gcd(n2.getLeafValue().getNormalizedMantissa(), d2.getLeafValue().getNormalizedMantissa());
                            if (!Intrinsics.areEqual(gcd, BigInteger.ONE)) {
                                n2.setLeafValue(n2.getLeafValue().divideExact(gcd));
                                d2.setLeafValue(d2.getLeafValue().divideExact(gcd));
                                if (Intrinsics.areEqual(n2.getLeafValue(), ScaledNumber.ONE)) {
                                    numerators.set(nCount, null);
                                }
                                if (Intrinsics.areEqual(d2.getLeafValue(), ScaledNumber.ONE)) {
                                    denominators.set(dCount2, null);
                                }
                                hasCancelled = true;
                            }
                        }
                        dCount2++;
                    }
                }
                nCount++;
            }
        }
        // The survivors form a new product that replaces exp by assignFrom, so holders of exp see
        // the result; if all cancelled both lists are empty.
        substitution = new Expression(NodeKind.MUL);
        for (Expression n22 : numerators) {
            if (n22 != null) {
                substitution.getNumerator().add(n22);
            }
        }
        for (Expression d22 : denominators) {
            if (d22 != null) {
                substitution.getDenominator().add(d22);
            }
        }
        exp.assignFrom(substitution);
    }

    /**
     * Complex fractions are simplified first so both lists hold plain factors before common
     * factors are pulled from each.
     */
    public final void normalizeFactors(Expression exp) {
        Intrinsics.checkParameterIsNotNull(exp, "exp");
        Settings.Companion settings = Settings.DEFAULT;
        ExpressionSolver.simplifyComplexFractions(settings, exp);
        Expression product = new Expression(NodeKind.MUL);
        extractCommonFactors(product.getNumerator(), exp.getNumerator());
        extractCommonFactors(product.getDenominator(), exp.getDenominator());
        exp.assignFrom(product);
    }

    /**
     * {@link #normalizeFactors} on the one instance, under the name the solver calls.
     */
    public static void factorize(Expression exp) {
        INSTANCE.normalizeFactors(exp);
    }
}
