package app.solver.steps;

import app.solver.ExpressionSolver;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import kotlin.text.StringsKt;

/** A number kept as {@code mantissa * 10^exponent}, or a named constant. */
public final class ScaledNumber implements Comparable<ScaledNumber> {
  /** Whether this is a number or a constant. */
  public NumberKind kind;

  /** Digits of the number. Only set if {@link #kind} is a number. */
  public BigInteger mantissa;

  /** Power of ten applied to {@link #mantissa}. */
  public int exponent;

  /** The value of the constant. Only set if {@link #kind} is a constant. */
  public String constant;

  /** Checks whether this is a number without a negative exponent, i.e. an integer. */
  public final boolean isInteger() {
    return isNumber() && exponent >= 0;
  }

  /** The {@link #kind}, under the name the solver reads. */
  public final NumberKind getType() {
    return kind;
  }

  /** Checks whether it's safe to read {@link #mantissa}. */
  public final boolean isNumber() {
    return kind == NumberKind.NUM;
  }

  /** Creates a number with no value set. */
  public ScaledNumber() {
    this(NumberKind.NUM);
  }

  /** Creates an empty instance of the given kind. */
  public ScaledNumber(NumberKind type) {
    super();
    kind = type;
  }

  /** Parses {@code value} as a decimal number, or keeps it as a constant. */
  public ScaledNumber(String value, NumberKind type) {
    this(type);
    if (type == NumberKind.CONST) constant = value;
    else if (StringsKt.contains(value, '.', false)) {
      BigDecimal matcher = new BigDecimal(value);
      if (!matcher.setScale(0, RoundingMode.FLOOR).equals(matcher.setScale(0, RoundingMode.CEILING))) {
        String rightOfPoint = StringsKt.split(value, new char[] {'.'}, false, 0).get(1);
        int zeroes;
        for (zeroes = 0;
            rightOfPoint.charAt(rightOfPoint.length() - zeroes - 1) == '0'
                && zeroes < rightOfPoint.length();
            zeroes++) {}
        StringBuilder digits = new StringBuilder();
        for (Object part : StringsKt.split(value, new char[] {'.'}, false, 0)) {
          digits.append(part);
        }
        String joined = digits.toString();
        mantissa = new BigInteger(joined.substring(0, joined.length() - zeroes));
        exponent = -(rightOfPoint.length() - zeroes);
      } else
        mantissa =
            new BigInteger(StringsKt.split(value, new char[] {'.'}, false, 0).get(0));
    } else mantissa = new BigInteger(value);
  }

  /** Creates an integer. */
  public ScaledNumber(BigInteger valueInt) {
    this(NumberKind.NUM);
    mantissa = valueInt;
  }

  /**
   * Removes the need of an exponent by keeping the mantissa in the simplest (and shortest) form of
   * a rational number
   */
  public final void normalize() {
    if (kind != NumberKind.NUM) return;
    String intString = mantissa.abs().toString();
    int absExponent = Math.abs(exponent);
    if (intString.length() >= absExponent)
      intString = intString.substring(intString.length() + exponent);
    /* The fractional digits are all zeroes: drop them */
    if (exponent < 0 && new BigInteger(intString).equals(BigInteger.ZERO)) {
      mantissa = mantissa.divide(BigInteger.TEN.pow(-exponent));
      exponent = 0;
    } else if (exponent == 0) {
    } else if (exponent < 0) {
      /* Count the trailing zeroes of the fractional digits */
      var zeroes = 0;
      for (int i = intString.length() - 1; i >= 0 && intString.charAt(i) == '0'; i--) {
        zeroes++;
      }
      mantissa = mantissa.divide(BigInteger.TEN.pow(zeroes));
      /* Remove the zeroes from the exponent */
      exponent += zeroes;
    } else {
      mantissa = mantissa.multiply(BigInteger.TEN.pow(exponent));
      exponent = 0;
    }
  }

  /** Either a number or a constant. */
  public enum NumberKind {
    NUM,
    CONST
  }

  /** Returns the [mantissa] being normalized as a [BigInteger] to ease calculations. */
  public final BigInteger getNormalizedMantissa() {
    normalize();
    return mantissa;
  }

  public final String valueAsString(){
    if(kind == NumberKind.CONST) return String.valueOf(constant);
    else return String.valueOf(mantissa);
  }

  public final Fraction toFraction() {
    return ExpressionSolver.reduceFraction(this.divideAsFraction(ONE)).getFirst();
  }

  /** Returns this number divided by {@code n} as a fraction. */
  public final Fraction divideAsFraction(ScaledNumber n) {
    checkNumbers(this, n);
    ScaledNumber a = this.copy();
    ScaledNumber b = n.copy();
    a.normalize();
    b.normalize();
    /* Bring both values to the smaller exponent */
    int diff = Math.abs(a.exponent - b.exponent);
    if (a.exponent > b.exponent) a.mantissa = a.mantissa.multiply(BigInteger.TEN.pow(diff));
    else if (b.exponent > a.exponent) b.mantissa = b.mantissa.multiply(BigInteger.TEN.pow(diff));
    return new Fraction(a.mantissa, b.mantissa);
  }

  /** Divides the mantissa by {@code divisor}, failing if it doesn't divide evenly. */
  public final ScaledNumber divideExact(BigInteger divisor) {
    checkNumbers(this, this);
    ScaledNumber copy = this.copy();
    if ((copy.mantissa.mod(divisor.abs()).equals(BigInteger.ZERO))) {
      copy.mantissa = copy.mantissa.divide(divisor);
      return copy;
    } else throw sneakyThrow(new Exception(copy + " is not divisible by " + divisor));
  }

  public final ScaledNumber pow(ScaledNumber exponent) {
    checkNumbers(this, exponent);
    ScaledNumber copy = copy();
    if (copy.isInteger() && exponent.isInteger()) {
      copy.mantissa = copy.mantissa.pow(exponent.mantissa.intValue());
    }
    return copy;
  }

  public final ScaledNumber multiply(ScaledNumber other) {
    checkNumbers(this, other);
    ScaledNumber copy = this.copy();
    copy.mantissa = copy.mantissa.multiply(other.mantissa);
    copy.exponent = copy.exponent + other.exponent;
    copy.normalize();
    return copy;
  }

  public final ScaledNumber add(ScaledNumber other) {
    checkNumbers(this, other);
    ScaledNumber a = this.copy();
    ScaledNumber b = other.copy();
    /* Bring both values to the smaller exponent */
    int diff = Math.abs(a.exponent - b.exponent);
    if (a.exponent > b.exponent) a.mantissa = a.mantissa.multiply(BigInteger.TEN.pow(diff));
    else if (b.exponent > a.exponent) b.mantissa = b.mantissa.multiply(BigInteger.TEN.pow(diff));
    ScaledNumber result = new ScaledNumber(a.mantissa.add(b.mantissa));
    result.exponent = Math.min(a.exponent, b.exponent);
    result.normalize();
    return result;
  }

  public final ScaledNumber abs() {
    ScaledNumber result = copy();
    if (this.isNegative()) {
      if (isNumber()) result.mantissa = result.mantissa.abs();
      else result.constant = result.constant.substring(1);
    }
    return result;
  }

  /**
   * Checks whether the number is negative:
   * - contains a mantissa that is less than zero (only if [kind] is a number)
   * - consists of the "-" sign (only if [kind] is a constant)
   */
  public final boolean isNegative() {
    if(isNumber()) return mantissa.compareTo(BigInteger.ZERO) < 0;
    return constant.charAt(0) == '-';
  }

  /** Throws {@link NotANumberException} unless both operands are numbers. */
  public final void checkNumbers(ScaledNumber a, ScaledNumber b) {
    if (a.kind != NumberKind.NUM || b.kind != NumberKind.NUM) throw sneakyThrow(new NotANumberException());
  }

  /** Creates a copy of this instance */
  public final ScaledNumber copy() {
    ScaledNumber result = new ScaledNumber(this.kind);
    result.mantissa = mantissa;
    result.constant = constant;
    result.exponent = exponent;
    return result;
  }

  /**
   * @return the decimal notation of the number, or {@code mantissa + " * 10^" + exponent} for a
   *     positive exponent
   */
  @Override
  public String toString() {
    if (kind == NumberKind.CONST) return String.valueOf(constant);
    if (exponent == 0) return String.valueOf(mantissa);
    if (exponent < 0) {
      /* Prefix sign for the final result */
      String sign = isNegative() ? "-" : "";
      String num = mantissa.abs().toString();
      int absExponent = Math.abs(exponent);
      if (num.length() < absExponent) {
        String zeroes = "";
        for (int i = 1; i <= absExponent - num.length(); i++) zeroes += "0";
        return sign + "0." + zeroes + num;
      } else {
        String leftOfPoint = num.substring(0, num.length() + exponent);
        var appendZeroDigit = 0;
        if (leftOfPoint.isEmpty()) appendZeroDigit++;
        return sign +
          (appendZeroDigit != 0 ? (leftOfPoint + "0") : leftOfPoint) +
          "." +
          num.substring(num.length() + exponent);
      }
    }
    return mantissa + " * 10^" + exponent;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ScaledNumber)) return false;
    return this.compareTo((ScaledNumber) other) == 0;
  }

  public static final class NotANumberException extends Throwable {
    @Override
    public String getMessage() {
      return "Not a number to do operation";
    }
  }

  @Override
  public int compareTo(ScaledNumber other) {
    /* Different kinds never compare equal */
    if (this.kind != other.kind) return -1;
    else if (kind == NumberKind.CONST) return this.constant.compareTo(other.constant);
    if (this.isInteger() && other.isInteger())
      return this.mantissa.compareTo(other.mantissa);
    ScaledNumber a = this.copy();
    ScaledNumber b = other.copy();
    /* Bring both values to the smaller exponent */
    int diff = Math.abs(a.exponent - b.exponent);
    if (a.exponent > b.exponent) a.mantissa = a.mantissa.multiply(BigInteger.TEN.pow(diff));
    else if (b.exponent > a.exponent) b.mantissa = b.mantissa.multiply(BigInteger.TEN.pow(diff));
    return a.mantissa.compareTo(b.mantissa);
  }

  /** Throws {@code thrown} without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static final ScaledNumber NONE = null;
  public static final ScaledNumber ZERO = new ScaledNumber(BigInteger.ZERO);
  public static final ScaledNumber ONE = new ScaledNumber(BigInteger.ONE);
}
