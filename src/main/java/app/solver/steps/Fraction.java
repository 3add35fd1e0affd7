package app.solver.steps;

import app.solver.ExpressionSolver;
import java.math.BigInteger;
import java.util.Objects;
import kotlin.collections.CollectionsKt;

/** Represents a fraction whose numerator and denominator are {@link BigInteger}. */
public final class Fraction implements Comparable<Fraction> {
  /** Top part of the fraction. */
  public BigInteger numerator;

  /** Bottom part of the fraction. */
  public BigInteger denominator;

  /** Construct a new fraction. */
  public Fraction(BigInteger numerator, BigInteger denominator) {
    super();
    this.numerator = numerator;
    this.denominator = denominator;
  }

  /** Construct a whole number, with one as the denominator. */
  public Fraction(BigInteger numerator) {
    this(numerator, BigInteger.ONE);
  }

  /** Uses one as the denominator when bit 2 of {@code mask} is set. */
  public Fraction(BigInteger numerator, BigInteger denominator, int mask) {
    this(numerator, (mask & 2) != 0 ? BigInteger.ONE : denominator);
  }

  @Override
  public int compareTo(Fraction other) {
    Fraction a =
        ExpressionSolver.absFraction(ExpressionSolver.reduceFraction(this).getFirst());
    Fraction b =
        ExpressionSolver.absFraction(ExpressionSolver.reduceFraction(other).getFirst());

    if (Objects.equals(a.numerator, b.numerator) && Objects.equals(a.denominator, b.denominator))
      return 0;
    BigInteger lcm = ExpressionSolver.lcm(a.denominator, b.denominator);
    BigInteger aM = lcm.divide(a.denominator);
    BigInteger bM = lcm.divide(b.denominator);

    return (a.numerator).multiply(aM).compareTo(b.numerator.multiply(bM));
  }

  public final void setDenominator(BigInteger denominator) {
    this.denominator = denominator;
  }

  public final void setNumerator(BigInteger numerator) {
    this.numerator = numerator;
  }

  /**
   * Subtract two fractions and return the result along with the steps taken to arrive at it.
   *
   * <p>{@code (numerator * myM - other.numerator * xM)/(lcm)}
   *
   * @throws NullPointerException if {@code other} is null.
   */
  public final StepResult subtractWithSteps(Fraction other) {
    BigInteger lcm = ExpressionSolver.lcm(denominator, other.denominator);
    BigInteger myM = lcm.divide(denominator);
    BigInteger xM = lcm.divide(other.denominator);
    String m1 = Objects.equals(myM, BigInteger.ONE) ? "" : ("* " + myM);
    String m2 = Objects.equals(xM, BigInteger.ONE) ? "" : ("* " + xM);
    BigInteger subNum = numerator.multiply(myM).subtract(other.numerator.multiply(xM));
    Fraction result = new Fraction(subNum, lcm);
    return new StepResult(
        result,
        CollectionsKt.arrayListOf(
            "(" + numerator + " " + m1 + " - " + other.numerator + " " + m2 + ") / " + lcm));
  }

  /** {@link #subtractWithSteps}, by its shorter name. */
  public final StepResult subtract(Fraction other) {
    return subtractWithSteps(other);
  }

  /**
   * @return the fraction in the form of "numerator/denominator", or only the numerator when the
   *     denominator is one.
   */
  @Override
  public String toString() {
    if (Objects.equals(denominator, BigInteger.ONE)) return String.valueOf(numerator);
    return numerator + "/" + denominator;
  }
}
