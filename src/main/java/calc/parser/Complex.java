/*
 * Holds a complex number as two public, mutable doubles, with static binary arithmetic and
 * instance elementary functions that each return a new Complex rather than changing an operand.
 * pow combines log, multiply and exp; divide alone throws, raising ComplexException for a zero
 * divisor.
 */
package calc.parser;

import math.complex.error.ComplexException;

public class Complex {

	public double real;
	public double imag;

	/**
	 * Computes a^b as exp(b·log a) with the principal logarithm; a zero base makes the log's real
	 * part negative infinity.
	 * So 0^b, where b has a positive real part, is given as 0 directly.
	 */
	public static Complex pow(Complex a, Complex b) {
		if (a.real == 0 && a.imag == 0 && b.real > 0) return new Complex();
		return multiply(b, a.log()).exp();
	}

	public Complex() {
		real = 0;
		imag = 0;
	}

	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	// Modulus, scaled by the larger component to avoid overflow.
	public static double abs(final Complex a) {
		double r = 0.0;
		double x = Math.abs(a.real);
		double y = Math.abs(a.imag);

		if (x == 0.0) {
			r = y;
		} else if (y == 0.0) {
			r = x;
		} else if (x > y) {
			r = y / x;
			r = x * Math.sqrt(1 + r * r);
		} else {
			r = x / y;
			r = y * Math.sqrt(1 + r * r);
		}

		return r;
	}

	public static Complex add(final Complex a, final Complex b) {
		double x = a.real + b.real;
		double y = a.imag + b.imag;
		return new Complex(x, y);
	}

	public static Complex divide(final Complex a, final Complex b) throws ComplexException {

		if (b.real == 0 && b.imag == 0) {
			throw new ComplexException("The complex number b is 0");
		}
		// d is |b|²; multiplying a by b's conjugate and dividing by d gives the quotient, e.g.
		// (1+2i)/(3+4i): d=25, real 11/25=0.44, imaginary 2/25=0.08.
		double d = Math.pow(b.real, 2) + Math.pow(b.imag, 2);
		double r = (a.real * b.real + a.imag * b.imag) / d;
		double i = (a.imag * b.real - a.real * b.imag) / d;
		return new Complex(r, i);
	}

	public static Complex multiply(final Complex a, final Complex b) {
		double r = a.real * b.real - a.imag * b.imag;
		double i = a.real * b.imag + a.imag * b.real;
		return new Complex(r, i);
	}

	public static Complex subtract(final Complex a, final Complex b) {
		double x = a.real - b.real;
		double y = a.imag - b.imag;
		return new Complex(x, y);
	}

	public double argumentDegrees() {
		double r = Math.atan2(imag, real);

		// atan2 gives (-π, π]; adding 2π maps the result into [0, 360), so -i gives -π/2, then
		// 3π/2, then 270.
		if (r < 0) {
			r += 2.0 * Math.PI;
		}

		return r * 180.0 / Math.PI;
	}

	public Complex cos() {
		// Uses cos(x+iy) = cos x·cosh y − i·sin x·sinh y.
		return new Complex(Math.cos(real) * Math.cosh(imag), -StrictMath.sin(real) * Math.sinh(imag));
	}

	public Complex cosh() {
		return new Complex(Math.cosh(real) * Math.cos(imag), Math.sinh(real) * Math.sin(imag));
	}

	public Complex exp() {
		double expReal = Math.exp(real);
		return new Complex(expReal * Math.cos(imag), expReal * Math.sin(imag));
	}

	public Complex log() {
		// Principal log: ln|z| plus the angle in (-π, π].
		return new Complex(Math.log(Complex.abs(this)), Math.atan2(imag, real));
	}

	public Complex sin() {
		return new Complex(Math.sin(real) * Math.cosh(imag), Math.cos(real) * Math.sinh(imag));
	}

	public Complex sinh() {
		return new Complex(Math.sinh(real) * Math.cos(imag), Math.cosh(real) * Math.sin(imag));
	}

	public Complex sqrt() {
		double r = real;
		double i = imag;

		// y is |z|; the root's parts are √((|z|+x)/2) and √((|z|−x)/2), e.g. -4 gives 0 and 2, so
		// 2i.
		double y = Math.sqrt(r * r + i * i);
		r = Math.sqrt((y + r) * 0.5);
		// Reads the field real because r was already overwritten above.
		i = Math.sqrt((y - real) * 0.5);

		// Gives the imaginary part the sign of the input's imaginary part; -0.0 is not below zero,
		// so it stays positive.
		if (imag < 0.0) {
			i *= -1.0;
		}

		return new Complex(r, i);
	}
}
