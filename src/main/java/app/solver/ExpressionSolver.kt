/*
 * Turns algebra text into expression trees, simplifies those trees step by step and prints them
 * back as plain text or LaTeX, alongside small helpers for gRPC service config, coroutine
 * start-up, Android themes and dimensions, and big-integer arithmetic. Text enters through
 * evaluateToNode, which splits it recursively into ExpressionNode children. Simplifying goes
 * through solve, which repeats solveRecursively until a pass changes nothing. solveRecursively
 * hands products to solveMultiplication and sums to solveAddition and makeCommonDenominator; all
 * of them rewrite the tree in place and record snapshots through addStep, which writes into the
 * flagged node of an origin tree. Printing reads the shared mutable flags useLatex and
 * forcedForPlotting, so changing them changes every later printout.
 */
package app.solver

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.viewbinding.ViewBinding
import algebra.solver.Constants as EquationSolver
import algebra.solver.ProductSimplifier as Factorizer
import algebra.solver.Settings
import algebra.solver.SolutionStep
import algebra.solver.StepResult
import solver.steps.matrix.Matrix
import solver.steps.matrix.MatrixException
import app.solver.steps.Expression2 as BaseUnit
import app.solver.steps.BinaryExpression
import app.solver.steps.Expression
import app.solver.steps.Expression.NodeKind as Kind
import app.solver.steps.ExpressionException
import app.solver.steps.ExpressionNode
import app.solver.steps.Fraction
import app.solver.steps.Equation as LinearExpression
import app.solver.steps.ScaledNumber
import app.solver.steps.SimplifyHint
import app.solver.steps.SolveStep
import app.solver.steps.SolveStep.StepType
import app.solver.steps.removeConsecutiveDuplicates as filterSteps
import app.list.ItemBinder
import app.list.SelectionListener as ItemClickHandler
import app.list.ViewInflater as ItemInflater
import app.list.ViewTypeConfig as ItemType
import com.google.common.base.Preconditions
import com.google.common.base.VerifyException
import io.grpc.Context as GrpcContext
import io.grpc.Status
import io.grpc.internal.JsonUtil
import io.grpc.internal.LongCounter
import io.grpc.internal.ServiceConfigUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.util.Collections
import java.util.EnumSet
import java.util.Locale
import java.util.ServiceConfigurationError
import java.util.ServiceLoader
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

object ExpressionSolver {
    /**
     * Shared switch read by expressionToString and joinTerms: when true they emit \frac{..}{..},
     * \sqrt, ^{..} and \times, and when false they emit a/b, ^ and *. It is a plain mutable field
     * on the object, so setting it affects every caller that prints afterwards, including steps
     * already recorded once they are printed again.
     */
    @JvmField
    var useLatex = false

    /**
     * When true, joinTerms puts a separator between every pair of factors, even two letters such
     * as x and y, and expressionToString brackets the base of every power, so x^2 prints as (x)^2.
     */
    @JvmField
    var forcedForPlotting = false

    /**
     * The receiver token of the expression-level functions, passed by its class name.
     */
    private val Settings: Settings.Companion = algebra.solver.Settings.DEFAULT

    /**
     * Equals 2^30, the largest power of two an Int holds. hashCapacity uses it as the bound below
     * which expectedSize / 0.75 + 1 still fits in an Int: 2^30 / 0.75 is about 1.43 billion, under
     * Int.MAX_VALUE.
     */
    private const val INT_MAX_POWER_OF_TWO: Int = Int.MAX_VALUE / 2 + 1

    /***
     * Folds integer powers of integer leaves and replaces perfect n-th roots by their whole value.
     */
    fun simplifyRoots(ps: Settings.Companion, root: Expression) {
        // First pass: an integer leaf that carries a power. The power is solved first; if it then
        // is a non-negative integer leaf, the base is raised to it and the power is reset to one,
        // so 2^3 becomes the leaf 8. A power that stays symbolic or negative, such as 2^x or 2^-1,
        // is solved but written back unchanged in form.
        if (root.isPower() && root.isLeaf() && root.getLeafValue().isInteger()) {
            var power = root.getPower()
            solve(Settings, power)
            if (power.isLeaf() && power.getLeafValue().isInteger() && !power.getLeafValue().isNegative()) {
                root.setLeafValue(root.getLeafValue().pow(power.getLeafValue()))
                power = Expression(ScaledNumber.ONE)
            }
            root.setPower(power)
            root.assignFrom(root)
        }
        // Second pass: an integer leaf whose power is a numeric fraction with numerator 1 is an
        // n-th root, n being that fraction's denominator. For 27^(1/3), n is 3 and x is 27;
        // nthRoot gives exactly 3, so the leaf becomes the plain number 3 with no power. For
        // 2^(1/2), nthRoot returns 1.414213562373095, which still has a positive scale after
        // stripping zeros, so xI stays null and the expression is left as it was.
        if (root.isLeaf() && root.getLeafValue().isInteger() && root.isPower() && isNumerical(root.getPower())
            && forceToFraction(root.getPower()).numerator == BigInteger.ONE
        ) {
            val n = forceToFraction(root.getPower()).denominator
            val x = root.getLeafValue().getNormalizedMantissa()
            // perfect n-th root of x, only kept when it is a whole number
            var xI: BigInteger? = null
            // Negative radicands or negative indices are not tried: xI stays null and the tree is
            // not changed.
            if (n.signum() >= 0 && x.signum() >= 0) {
                val d = nthRoot(BigDecimal(x), BigDecimal(n))
                // A whole root is recognised by its scale: zero, a non-positive scale, or one that
                // becomes non-positive once trailing zeros are dropped, as in 3.000 becoming 3.
                if (d.signum() == 0 || d.scale() <= 0 || d.stripTrailingZeros().scale() <= 0) {
                    xI = d.toBigInteger()
                }
            }
            if (xI != null) {
                root.assignFrom(Expression(ScaledNumber(xI)))
            }
        }
    }

    /**
     * The n-th root of x, for x >= 0 and a whole n >= 1. A root that is exact in decimals comes back
     * without trailing zeros (8 and 3 give 2, 6.25 and 2 give 2.5); any other is rounded to 16
     * significant digits (MathContext.DECIMAL64).
     */
    @JvmStatic
    fun nthRoot(x: BigDecimal, n: BigDecimal): BigDecimal {
        // intValueExact throws ArithmeticException when n has a fraction part or does not fit an
        // Int, so a degree of 2.5 is rejected before any iteration.
        val degree = n.intValueExact()
        if (degree < 1) {
            throw ArithmeticException("Root of degree $degree")
        }
        // Zero has the root zero for any degree, and a first root is x itself, so neither needs
        // the loop.
        if (x.signum() == 0 || degree == 1) {
            return x
        }
        // Forty working digits leave room beyond the 20 digits used for the exactness test and the
        // 16 of the final rounding, so noise from the iteration stays below the digits that are
        // compared.
        val mc = MathContext(40)
        // A double estimate seeds Newton's method. When x is too large for a double (the power is
        // infinite) or too small (it underflows to 0), the seed is 10^((digits before the point) /
        // degree) instead; for x = 1E400, precision 1 minus scale -400 gives 401, and 401 / 2
        // gives a seed of 10^200.
        val start = Math.pow(x.toDouble(), 1.0 / degree)
        var root = if (start.isFinite() && start > 0) BigDecimal(start)
        else BigDecimal.ONE.movePointRight((x.precision() - x.scale()) / degree)
        // Newton's method: root = ((n - 1) * root + x / root^(n - 1)) / n
        for (i in 0 until 200) {
            val next = root.multiply(BigDecimal(degree - 1)).add(x.divide(root.pow(degree - 1, mc), mc))
                .divide(BigDecimal(degree), mc)
            // The loop ends once a step no longer changes the value at 40 digits; the bound of 200
            // rounds ends it if the last digit keeps flipping.
            if (next.compareTo(root) == 0) {
                break
            }
            root = next
        }
        // Exactness test: the root is rounded to 20 digits, stripped of zeros, raised back to the
        // degree and compared with x by value. For 6.25 and degree 2, 2.5 squared is 6.25, so 2.5
        // is returned; for 2 and degree 2, the 20-digit root squared is not 2, so the 16-digit
        // rounding is returned.
        val exact = root.round(MathContext(20)).stripTrailingZeros()
        return if (exact.pow(degree).compareTo(x) == 0) exact else root.round(MathContext.DECIMAL64)
    }

    /**
     * Converts a numeric expression to a Fraction. A leaf converts directly. A product divides its
     * single numerator by its single denominator (a missing one counts as 1) as a fraction and
     * reduces the result by the gcd, so 6/4 gives 3/2. Copies of the parts are used, so exp itself
     * is not changed. Anything isNumerical rejects, such as 2*x or 2*3, throws.
     */
    @JvmStatic
    @JvmName("toFraction")
    fun forceToFraction(exp: Expression): Fraction {
        if (!ExpressionSolver.isNumerical(exp))
            throw Exception("Not a numerical value")
        if (exp.isLeaf()) {
            return exp.getLeafValue().toFraction()
        }
        val a = Expression(ScaledNumber.ONE)
        val b = Expression(ScaledNumber.ONE)
        return reduceFraction(
            (if (exp.getNumerators().size == 1) exp.getNumerators()[0].copy() else a).getLeafValue()
                .divideAsFraction((if (exp.getDenominators().size == 1) exp.getDenominators()[0].copy() else b).getLeafValue())
        ).first
    }

    /**
     * Builds the expression for a fraction: a whole number when the denominator is 1, otherwise a
     * product whose numerator (left out when it is 1) sits over the denominator. 3/4 gives MUL[3 /
     * 4]; 1/4 gives a product with an empty numerator list, which expressionToString prints as
     * 1/4. The sign is not moved, so 3/-4 keeps -4 in the denominator.
     */
    @JvmStatic
    @JvmName("fromFraction")
    fun Expression.FACTORY.from(f: Fraction): Expression {
        var newExp: Expression

        if (f.denominator == BigInteger.ONE) {
            return Expression(ScaledNumber(f.numerator))
        }

        newExp = Expression(Kind.MUL)

        if (f.numerator != BigInteger.ONE) {
            newExp.getNumerators().add(Expression(ScaledNumber(f.numerator)))
        }

        newExp.getDenominators().add(Expression(ScaledNumber(f.denominator)))

        return newExp
    }

    /**
     * The result keeps the fraction's sign but moves it onto the numerator and makes the
     * denominator positive: 3/-4 gives -3/4, -3/-4 gives 3/4, and -3/4 stays -3/4. The input is
     * copied first and is not changed; a zero numerator stays 0.
     */
    @JvmStatic
    fun absFraction(f: Fraction): Fraction {
        val fCopy = Fraction(f.numerator, f.denominator)

        fCopy.numerator =
            if (((fCopy.numerator < BigInteger.ZERO) && (fCopy.denominator > BigInteger.ZERO))
                || ((fCopy.denominator < BigInteger.ZERO) && (fCopy.numerator > BigInteger.ZERO))
            )
                fCopy.numerator.abs().negate()
            else
                fCopy.numerator.abs()
        fCopy.denominator = fCopy.denominator.abs()

        return fCopy
    }

    /**
     * For every term that is not a sum, is not powered and whose value is negative, normalizeSign
     * is applied to the value and the term's sign is combined with '-' through solveSign, so
     * +(-3x) becomes -(3x) and -(-2) becomes +(2). The loop walks a snapshot (toList) because it
     * removes and re-adds terms; each rewritten term is appended, so it moves to the end of the
     * sum.
     */
    fun flipSigns(ps: Settings.Companion, exp: Expression) {
        for (term in exp.terms.toList()) {
            if (term.first.kind != Kind.ADD && term.first.isNegative() && !term.first.isPower()) {
                term.first.normalizeSign()
                exp.terms.remove(term)
                exp.terms.add(term.first pairWith solveSign(ps, term.second, '-'))
            }
        }
    }

    /**
     * Removes trivial wrappers in place, children first: a product with exactly one numerator and
     * no denominator, or a sum with exactly one '+' term, is replaced by its single child. It then
     * recurses on the replaced node, so nested wrappers such as MUL[ADD[+x]] collapse all the way
     * to x. A power on either the wrapper or the child moves onto the result, so MUL[x] raised to
     * 2 becomes x^2.
     */
    @JvmStatic
    fun solveState(ps: Settings.Companion, root: Expression) {
        if (root.kind == Kind.ADD || root.kind == Kind.MUL) {
            if (root.kind == Kind.ADD) {
                root.terms.forEach {
                    solveState(ps, it.first)
                }
            } else {
                root.getNumerators().forEach {
                    solveState(ps, it)
                }
                root.getDenominators().forEach {
                    solveState(ps, it)
                }
            }
        }
        if ((root.kind == Kind.MUL && root.getNumerators().size == 1 && root.getDenominators().size == 0)) {
            var temp: Expression? = null
            if (root.isPower() && root.getNumerators()[0].isPower()) // both carry a power, so they can't be merged
                return
            if (root.isPower()) {
                temp = root.getPower()
            } else if (root.getNumerators()[0].isPower()) {
                temp = root.getNumerators()[0].getPower()
            }
            // temp was read before this line because assignFrom overwrites root with the child's
            // contents; the saved power is solved and set back on the unwrapped node afterwards.
            root.assignFrom(root.getNumerators()[0])
            if (temp != null) {
                solveState(ps, temp)
                root.setPower(temp)
            }
            solveState(ps, root)
        } else if ((root.kind == Kind.ADD && root.terms.size == 1 && root.terms[0].second == '+')) {
            var temp: Expression? = null
            if (root.isPower() && root.terms[0].first.isPower()) // both carry a power, so they can't be merged
                return
            if (root.isPower()) {
                temp = root.getPower()
            } else if (root.terms[0].first.isPower()) {
                temp = root.terms[0].first.getPower()
            }
            root.assignFrom(root.terms[0].first)
            if (temp != null) {
                solveState(ps, temp)
                root.setPower(temp)
            }
            solveState(ps, root)
        }
    }

    /**
     * [solveState], under the name ProductSimplifier calls.
     */
    @JvmStatic
    fun solveSingleTerm(ps: Settings.Companion, root: Expression) {
        solveState(ps, root)
    }

    /**
     * Resolves a theme attribute and returns the data word of the TypedValue without checking its
     * type, so the caller must know the attribute resolves to an integer colour. The boolean
     * result of resolveAttribute is ignored: an attribute missing from the theme yields whatever
     * data the TypedValue already holds, which is 0 for a fresh one. A caller may pass its own
     * TypedValue to reuse it across calls.
     */
    @JvmStatic
    @JvmOverloads
    fun getColorFromAttr(
        context: Context,
        @AttrRes attrColor: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        context.theme.resolveAttribute(attrColor, typedValue, resolveRefs)
        return typedValue.data
    }

    /** [getColorFromAttr] under the name the keyboard calls. */
    fun resolveThemeAttr(context: Context, @AttrRes attrColor: Int): Int {
        return getColorFromAttr(context, attrColor)
    }

    /**
     * Maps a gRPC Context to a Status: null while it is not cancelled, CANCELLED with a fixed
     * description when there is no cause, DEADLINE_EXCEEDED when the cause is a TimeoutException,
     * and otherwise whatever Status.fromThrowable finds in the cause chain, with the cause
     * attached.
     */
    fun statusFromCancelled(context: GrpcContext): Status? {
        Preconditions.checkNotNull(context, "context must not be null")
        if (!context.isCancelled) {
            return null
        }
        val cancellationCause = context.cancellationCause()
        if (cancellationCause == null) {
            return Status.CANCELLED.withDescription("io.grpc.Context was cancelled without error")
        }
        if (cancellationCause is TimeoutException) {
            return Status.DEADLINE_EXCEEDED.withDescription(cancellationCause.message).withCause(cancellationCause)
        }
        val status = Status.fromThrowable(cancellationCause)
        // fromThrowable returns UNKNOWN holding the throwable itself when no status was found in
        // its chain; such plain exceptions are reported as CANCELLED rather than UNKNOWN.
        if (Status.Code.UNKNOWN == status.code && status.cause === cancellationCause) {
            return Status.CANCELLED.withDescription("Context cancelled").withCause(cancellationCause)
        }
        return status.withCause(cancellationCause)
    }

    /**
     * Reads a system property as a Long in the inclusive range min..max, 1..Long.MAX_VALUE by
     * default. An absent or unreadable property yields defaultValue, which is not range-checked. A
     * non-numeric text or a value out of range throws IllegalStateException; for example "0" with
     * the default min of 1 throws.
     */
    fun getLongProperty(propertyName: String, defaultValue: Long, min: Long = 1, max: Long = Long.MAX_VALUE): Long {
        val value = readSystemProperty(propertyName)
        if (value != null) {
            val r = value.toLongOrNull() ?:
            throw IllegalStateException("System property '$propertyName' has unrecognized value '$value'")
            if (r !in min..max) {
                throw IllegalStateException("System property '$propertyName' should be in range $min..$max, but is '$r'")
            }
            return r
        }
        return defaultValue
    }

    /**
     * Multiset intersection of two factor lists. An element of a is kept when an unmatched element
     * of b compares equal, or when compareStructure reports 0 and both powers are numeric, in
     * which case a copy of a's element gets the smaller power: x^3 and x^2 give x^2. found lets
     * each element of b match at most once, so [x, x] with [x] gives [x]. In the exact-match case
     * a's own instance is added, not a copy.
     */
    @JvmStatic
    fun commonTerms(
        a: ArrayList<Expression>,
        b: ArrayList<Expression>
    ): ArrayList<Expression> {
        val commonList = ArrayList<Expression>()
        val listA = ArrayList(a)
        val listB = ArrayList(b)
        val found = BooleanArray(listB.size)
        for (i in listA) {
            var j = 0
            for (e in listB) {
                if (i.compareTo(e) == 0 && !found[j]) {
                    commonList.add(i)
                    found[j] = true
                    break
                } else if (i.compareStructure(e) == 0 && !found[j]) {
                    // Both powers are copied so that solving them for the comparison leaves the
                    // original factors alone; a pair with a symbolic power, such as x^n and x^2,
                    // is not matched.
                    val iDenom = i.getPower().copy()
                    val eDenom = e.getPower().copy()
                    if (ExpressionSolver.isNumerical(iDenom) && ExpressionSolver.isNumerical(eDenom)) {
                        val f1 = ExpressionSolver.forceToFraction(iDenom)
                        val f2 = ExpressionSolver.forceToFraction(eDenom)
                        var f = if (f1.compareTo(f2) < 0) f1 else f2
                        f = Fraction(f.numerator, f.denominator)
                        val copy = i.copy()
                        copy.setPower(Expression.from(f))
                        commonList.add(copy)
                        found[j] = true
                        break
                    }
                }
                j++
            }
        }
        return commonList
    }

    /**
     * Returns null both when the property is unset and when a SecurityManager forbids reading it,
     * so callers cannot tell the two cases apart.
     */
    fun readSystemProperty(propertyName: String): String? {
        return try {
            System.getProperty(propertyName)
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Delegates to getLongProperty with the bounds widened. The result is either defaultValue or
     * lies within min..max, all of them Ints, so toInt does not truncate.
     */
    fun getIntProperty(propertyName: String, defaultValue: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
        return getLongProperty(propertyName, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()
    }

    /**
     * Reads the JSON list under key into a set of gRPC status codes; a missing key yields null.
     * JSON numbers arrive as Double and must be integral and a valid code value, so 14.0 gives
     * UNAVAILABLE and 1.5 fails checkArgument. Strings are matched by enum name with
     * Status.Code.valueOf, so "UNAVAILABLE" works and "unavailable" throws. Any other entry type
     * throws VerifyException. Duplicates collapse in the EnumSet, and the returned set is
     * unmodifiable.
     */
    fun parseStatusCodes(rawServiceConfig: Map<String, *>, key: String): Set<Status.Code>? {
        val rawCodes: List<*> = JsonUtil.getList(rawServiceConfig, key) ?: return null

        val codes = EnumSet.noneOf(Status.Code::class.java)
        for (code in rawCodes) {
            val statusCode: Status.Code
            // For a value such as 99, fromCodeValue gives UNKNOWN, whose value 2 differs from 99,
            // so the second check rejects it.
            if (code is Double) {
                val codeInt = code.toInt()
                Preconditions.checkArgument(codeInt.toDouble() == code, "Status code %s is not integral", code)
                statusCode = Status.fromCodeValue(codeInt).code
                Preconditions.checkArgument(statusCode.value() == code.toInt(), "Status code %s is not valid", code)
            } else {
                if (code !is String) {
                    throw VerifyException(
                        "Can not convert status code " + code + " to Status.Code, because its type is " + code!!.javaClass.toString()
                    )
                }
                statusCode = try {
                    Status.Code.valueOf(code)
                } catch (e: IllegalArgumentException) {
                    throw VerifyException("Status code $code is not valid", e)
                }
            }
            codes.add(statusCode)
        }
        return Collections.unmodifiableSet(codes)
    }

    /**
     * Collects load-balancing choices from a service config map: the loadBalancingConfig list when
     * present, checked so that every element is a JSON object. When that yields nothing, the older
     * loadBalancingPolicy string is used as a single entry, lower-cased with an empty config, so
     * "ROUND_ROBIN" gives {round_robin={}}. An empty loadBalancingConfig list also falls through
     * to that policy string. The result is unmodifiable.
     */
    fun getLoadBalancingConfigs(
        serviceConfig: Map<String, *>
    ): List<Map<String, *>> {
        val lbConfigs: MutableList<Map<String, *>> = ArrayList()
        if (serviceConfig.containsKey("loadBalancingConfig")) {
            val rawLoadBalancerConfigs = JsonUtil.getList(serviceConfig, "loadBalancingConfig")
            if (rawLoadBalancerConfigs != null) {
                JsonUtil.checkObjectList(rawLoadBalancerConfigs)
            }
            lbConfigs.addAll(rawLoadBalancerConfigs!! as List<Map<String, *>>)
        }

        if (lbConfigs.isEmpty()) {
            val fallBackPolicy = JsonUtil.getString(serviceConfig, "loadBalancingPolicy")
            if (fallBackPolicy != null) {
                lbConfigs.add(
                    Collections.singletonMap(
                        fallBackPolicy.lowercase(Locale.ROOT), emptyMap<String, Any>()
                    )
                )
            }
        }
        return Collections.unmodifiableList(lbConfigs)
    }

    fun <T> toList(sequence: Sequence<T>): List<T> {
        return sequence.toList()
    }

    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        return continuation.intercepted()
    }

    /**
     * Converts a Result into a completion state: a failed Result becomes its exception. Any other
     * value, including a successful Result, goes through throwOnFailure, which does not throw for
     * those, and is returned as it is; a successful Result is returned as the Result object, not
     * its value.
     */
    fun <T> toCompletionState(result: Any?): Any? {
        var state = result
        if (state !is Result<*> || state.isSuccess) {
            throwOnFailure(state)
        } else {
            state = state.exceptionOrNull()
        }
        return state
    }

    /**
     * Prints a copy of e, so simplification done for display does not touch e. Any undefined part
     * makes the whole text "Undefined". Sums join their terms with signs, products go through
     * joinTerms for numerator and denominator, and leaves print their value. A power is handled
     * last, so the text built so far becomes the base of ^ or of \sqrt.
     */
    fun expressionToString(companion: Expression.FACTORY, e: Expression): String {
        var result: String
        val out = e.copy()
        var rootIndex = ""

        if (out.containsUndefined()) {
            result = "Undefined"
        } else if (out.kind == Kind.ADD) {
            result = ""
            var i = 0
            for ((a, b) in out.terms) {
                var valueStr = expressionToString(companion, a)

                val isNegative: Boolean
                // A term starts negative when it is a product whose first numerator is negative, a
                // sum whose first term is subtracted, or a negative leaf; a subtracted term of
                // that kind, or a subtracted sum of several terms, is bracketed: a-(b+c), a-(-2).
                isNegative = when (a.kind) {
                    Kind.MUL -> a.getNumerators().size > 0 && a.getNumerators()[0].isNegative()
                    Kind.ADD -> a.terms[0].second == '-'
                    Kind.LEAF -> a.getLeafValue().isNegative()
                    else -> false
                }

                if ((b == '-') && ((a.termCount() > 1 && (a.kind == Kind.ADD)) || isNegative)) {
                    valueStr = "($valueStr)"
                }
                // The first term's '+' is dropped so 3x+2 is not printed as +3x+2, while a leading
                // '-' is kept.
                result += (if ((i == 0) && (b == '+')) "" else b.toString()) + valueStr
                i++
            }
        } else if (out.kind == Kind.MUL) {
            var sNumer = joinTerms(out.getNumerators())
            // In plain text, several numerator factors over several denominator factors are
            // bracketed: (2*x)/(3*y).
            if (out.getNumerators().size > 1 && out.getDenominators().size > 1 && !useLatex) {
                sNumer = "($sNumer)"
            }
            var sDenom = joinTerms(out.getDenominators())
            if (!useLatex) {
                // A single denominator is bracketed when, after flattening its nested fractions on
                // a copy, it is an unpowered product of several numerators, as in x/(2*y); several
                // denominators are always bracketed in plain text.
                if (out.getDenominators().size == 1) {
                    val copy = out.getDenominators()[0].copy()
                    simplifyComplexFractions(Settings, copy)
                    if (copy.kind == Kind.MUL && copy.getNumerators().size > 1 && !copy.isPower()) {
                        sDenom = "($sDenom)"
                    }
                } else if (out.getDenominators().size > 1) {
                    sDenom = "($sDenom)"
                }
            }

            // An empty numerator list stands for 1, so a product holding only denominators prints
            // as 1/4.
            if (sNumer == "")
                sNumer = "1"

            result = if (out.getDenominators().size != 0) {
                if (useLatex) "\\frac{$sNumer}{$sDenom}" else "$sNumer/$sDenom"
            } else sNumer
        } else if (out.kind == Kind.LEAF) {
            result = out.getLeafValue().toString()
        } else {
            result = ""
        }

        // The power lives in out.value. A copy is flattened and unwrapped only to decide which
        // form to print; powerStr prints the power as it is stored.
        if (out.isPower()) {
            val outPower = out.value as? Expression
            val exp = outPower?.copy()!!
            simplifyComplexFractions(Settings, exp)
            solveState(Settings, exp)

            var expStr: String

            var powerStr = expressionToString(companion, out.value as Expression)
            // In LaTeX, a power that is a product with numerator one or no numerator becomes a
            // radical: its denominators form the root index, which is simplified and compared with
            // 2 as a fraction. x^(1/3) prints as \sqrt[3]{x} and x^(1/2) as \sqrt{x}. An index
            // that is not numerical is never treated as 2, so it is always shown.
            if (exp.kind == Kind.MUL && ((exp.getNumerators().size == 1 && exp.getNumerators()[0].isOne()) || exp.getNumerators().size == 0) && useLatex) {
                // x^(1/n) is written as a root; the index is omitted for square roots
                val index = Expression(Kind.MUL)
                index.setNumerator(exp.getDenominators())
                simplifyComplexFractions(Settings, index)
                solveState(Settings, index)
                var isSquareRoot = false
                if (isNumerical(index)) {
                    val indexFraction = forceToFraction(index)
                    // The constant text is parsed into a Fraction; "2" holds no '/', so it becomes
                    // 2/1 and the catch is not reached.
                    val fractionString = "2"
                    val two = Fraction(BigInteger.ONE)
                    try {
                        if (fractionString.contains('/')) {
                            two.numerator = BigInteger(fractionString.substring(0, fractionString.indexOf('/')))
                            two.denominator = BigInteger(fractionString.substring(fractionString.indexOf('/') + 1))
                        } else {
                            two.numerator = BigInteger(fractionString)
                        }
                    } catch (ex: Exception) {
                        throw ExpressionException("Can't create fraction from $fractionString\n" + ex.localizedMessage)
                    }
                    isSquareRoot = indexFraction.compareTo(two) == 0
                }
                if (!isSquareRoot) {
                    rootIndex = "[$index]"
                }
                expStr = "\\sqrt$rootIndex{$result}"
            } else {
                // The exponent is bracketed in plain text when it is a product of several factors
                // or a fraction: x^(2*y), x^(1/2). The test for a sum of several terms sits
                // outside the !useLatex guard, so x^(a+b) is bracketed in LaTeX as well, inside
                // the braces.
                if (!useLatex && (exp.kind == Kind.MUL) && (exp.getNumerators().size > 1 || exp.getDenominators().size > 0) || (exp.kind == Kind.ADD && exp.terms.size > 1)) {
                    powerStr = "($powerStr)"
                }

                // The base is bracketed when it has several terms or several factors, as in
                // (a+b)^2 or (2*x)^2, and for every power while plotting.
                expStr = result
                if (out.kind == Kind.ADD && out.terms.size > 1) {
                    expStr = "($result)"
                } else if (out.kind == Kind.MUL && (out.getDenominators().size + out.getNumerators().size > 1)) {
                    expStr = "($result)"
                } else if (ExpressionSolver.forcedForPlotting) {
                    expStr = "($result)"
                }

                // LaTeX groups the exponent in braces, so x^{10} keeps both digits raised.
                expStr = if (useLatex) {
                    "$expStr^{$powerStr}"
                } else {
                    "$expStr^$powerStr"
                }
            }

            result = expStr
        }

        return result
    }

    /***
     * Tests the expression if it is numerical = Meaning it is a numerical value. Example: 2/35, -123,20, 21, -12
     * But 2*x is not "numerical" since it contains a variable x.
     * @param expression
     * @return Boolean
     */
    @JvmStatic
    fun isNumerical(expression: Expression): Boolean {
        // Only leaves and products can qualify. A product qualifies with at most one numerator and
        // at most one denominator, each a number leaf, and a missing one counts as 1. So 2/35 and
        // a product holding only the denominator 4 are numerical, while 2*3 is not, because it has
        // two numerators.
        when (expression.kind) {
            Kind.MUL -> {
                if (expression.getNumerators().size > 1 || expression.getDenominators().size > 1)
                    return false
                // numerator and denominator both have to be plain numbers
                var exNum = Expression(ScaledNumber.ONE)
                var exDen = Expression(ScaledNumber.ONE)
                if (expression.getNumerators().size == 1)
                    exNum = expression.getNumerators()[0]
                if (expression.getDenominators().size == 1)
                    exDen = expression.getDenominators()[0]
                return exNum.isLeaf() && exNum.getLeafValue().isNumber() && exDen.isLeaf() && exDen.getLeafValue()
                    .isNumber()
            }

            Kind.LEAF -> {
                return expression.getLeafValue().isNumber()
            }

            else -> return false
        }
    }

    /**
     * Turns each map of the form {policyName: config} into an LbConfig; null in gives null out.
     * The policy name is the map's only key, so a map with zero or several keys throws. The value
     * is read with JsonUtil.getObject as a JSON object, and the result list is unmodifiable.
     */
    fun unwrapLoadBalancingConfigs(list: List<Map<String, *>>?): List<ServiceConfigUtil.LbConfig>? {
        if (list == null) {
            return null
        }
        val result = ArrayList<ServiceConfigUtil.LbConfig>()
        for (map in list) {
            if (map.size != 1) {
                throw RuntimeException(
                    "There are " + map.size + " fields in a LoadBalancingConfig object. Exactly one is expected. Config=" + map
                )
            }
            val key = map.entries.iterator().next().key
            result.add(ServiceConfigUtil.LbConfig(key, JsonUtil.getObject(map, key)))
        }
        return Collections.unmodifiableList(result)
    }

    /**
     * Runs block with context added to the caller's context. A Job that is no longer active throws
     * its cancellation exception before block starts. With the same context, block starts
     * undispatched. With the same ContinuationInterceptor but other elements, it also starts
     * undispatched, and the thread context is put back even when block throws. A different
     * interceptor dispatches.
     */
    fun <T> withCoroutineContext(
        context: CoroutineContext,
        block: Function2<CoroutineScope, Continuation<T>, Any?>,
        uCont: Continuation<T>
    ): Any? {
        // On the JVM a suspend lambda with a receiver is a Function2 that takes the receiver and a
        // continuation, which is what lets this cast hold for blocks written as suspend
        // CoroutineScope.() -> T.
        val suspendBlock = block as suspend CoroutineScope.() -> T
        // The wrapper runs in the caller's thread. The call returns COROUTINE_SUSPENDED when block
        // suspends, and uCont then receives the result later; otherwise it returns the value
        // directly.
        return suspend { withContext(context, suspendBlock) }.startCoroutineUninterceptedOrReturn(uCont)
    }

    /**
     * Casts the block like withCoroutineContext does and passes context and start to scope.launch
     * unchanged; the returned Job controls and cancels the started coroutine.
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>
    ): Job {
        return scope.launch(context, start, block as suspend CoroutineScope.() -> Unit)
    }

    /**
     * The two questions loadProviders asks of each candidate; gRPC's own ServiceProviders.PriorityAccessor
     * is not reachable outside io.grpc.
     */
    interface PriorityAccessor<T> {
        /**
         * A false result drops the candidate from loadProviders' result.
         */
        fun isAvailable(provider: T): Boolean

        /**
         * Higher values sort earlier in loadProviders' result.
         */
        fun getPriority(provider: T): Int
    }

    /**
     * On Android, where android.app.Application loads through classLoader without being
     * initialized, hardcoded classes are created through a public no-argument constructor. One
     * that fails throws ServiceConfigurationError. Elsewhere, ServiceLoader uses classLoader and
     * falls back to the default loader when it finds nothing. Candidates for which
     * priorityAccessor.isAvailable returns false are dropped, and the rest are sorted by falling
     * priority.
     */
    fun <T> loadProviders(
        klass: Class<T>,
        hardcoded: Iterable<Class<*>>,
        classLoader: ClassLoader?,
        priorityAccessor: PriorityAccessor<T>
    ): List<T> {
        var isAndroid = false
        try {
            // Loading with initialize=false does not run the class's static initialisers; any
            // failure to find it leaves isAndroid false.
            Class.forName("android.app.Application", false, classLoader)
            isAndroid = true
        } catch (e: Exception) {
        }
        val candidates: Iterable<*>
        if (isAndroid) {
            val list = ArrayList<Any?>()
            candidates = list
            for (candidate in hardcoded) {
                val provider: Any? = try {
                    // asSubclass throws ClassCastException when a hardcoded class does not
                    // implement klass; that and any constructor failure are rethrown as
                    // ServiceConfigurationError naming the class.
                    candidate.asSubclass(klass).getConstructor().newInstance()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(
                        String.format("Provider %s could not be instantiated %s", candidate.name, e), e
                    )
                }
                list.add(provider)
            }
        } else {
            val services = ServiceLoader.load(klass, classLoader)
            // hasNext starts the lazy lookup. The fallback ServiceLoader.load(klass) uses the
            // thread's context class loader.
            candidates = if (!services.iterator().hasNext()) ServiceLoader.load(klass) else services
        }
        val list = ArrayList<T>()
        for (candidate in candidates) {
            // The generic cast is not checked at run time; candidates from either path are
            // instances of klass, checked by asSubclass or by ServiceLoader.
            if (!priorityAccessor.isAvailable(candidate as T)) {
                continue
            }
            list.add(candidate)
        }
        // Reversing the ascending priority order puts the highest priority first; Collections.sort
        // is stable, so equal priorities keep their discovery order.
        Collections.sort(list, Collections.reverseOrder(compareBy<T> { priorityAccessor.getPriority(it) }))
        return Collections.unmodifiableList(list)
    }

    /***
     * Writes exp into the flagged part of origin and records a step unless nothing changed.
     */
    @JvmStatic
    fun addStep(
        exp: BaseUnit,
        origin: BaseUnit,
        type: StepType,
        steps: ArrayList<SolveStep>,
        subSteps: ArrayList<SolveStep>? = null,
        doNotAddIf: String = "",
        note: String? = null
    ) {
        val expStr = exp.toString()
        // The flagged node inside origin marks the part being worked on. Writing a copy of exp
        // there lets origin show the whole expression with this step applied, and setting the flag
        // again keeps the spot findable for the next call.
        val flagged = origin.findFlagged()
        if (flagged != null) {
            flagged.assignFrom(exp.copy())
            flagged.flagged = true
        }
        // Nothing is recorded when the text equals doNotAddIf, which callers pass as the text from
        // before an operation so that an operation that changed nothing adds no step, or when it
        // equals the text of the last recorded step. With the default doNotAddIf of "", only an
        // empty printout is blocked.
        if (expStr != doNotAddIf && (steps.size <= 0 || steps[steps.size - 1].expression.toString() != expStr)) {
            // The step holds a copy of the whole origin, so later in-place edits do not alter
            // steps already recorded. Substeps are attached unless there are none, or there is
            // exactly one that only repeats origin's text and has no substeps of its own.
            val step = SolveStep(origin.copy(), type, null)
            if (subSteps != null && subSteps.size > 0 && (subSteps.size != 1
                        || subSteps[0].expression.toString() != origin.toString()
                        || subSteps[0].subSteps.size > 0)
            ) {
                step.subSteps = subSteps
            }
            exp.toString()
            steps.add(step)
        }
    }

    /**
     * Puts a sum over one common denominator in place and returns the steps. Decimal denominators
     * become fractions first. Integer denominator factors are multiplied into one coefficient per
     * term, and the lcm of those is taken, while other denominator factors are gathered as a
     * multiset. Each numerator is then multiplied by the factors it lacks and by lcm / its
     * coefficient. Example: 1/2 + 1/x has coefficients 2 and 1, lcm 2 and common factor x, giving
     * (x + 2) over 2*x.
     */
    fun makeCommonDenominator(ps: Settings.Companion, exp: Expression, origin: Expression): ArrayList<SolveStep> {
        val steps = ArrayList<SolveStep>()
        if (exp.kind != Kind.ADD) {
            return steps
        }
        if (exp.terms.size < 1) {
            return steps
        }
        val oldStr = exp.toString()
        for (term in exp.terms) {
            val value = term.first
            if (value.kind == Kind.MUL) {
                for (x in value.getDenominators()) {
                    if (x.isLeaf()) {
                        val leaf = x.getLeafValue()
                        // decimal denominators are turned into fractions first
                        if (leaf.isNumber() && leaf.exponent < 0) {
                            // A number leaf with a negative exponent, such as 0.5, becomes the
                            // product 1/2 and is solved, so x/0.5 turns into x/(1/2), which the
                            // flattening below makes 2*x.
                            val fraction = x.getLeafValue().toFraction()
                            val replacement = Expression(Kind.MUL)
                            replacement.getDenominators().add(Expression(ScaledNumber(fraction.denominator)))
                            replacement.getNumerators().add(Expression(ScaledNumber(fraction.numerator)))
                            x.assignFrom(replacement)
                            solveMultiplication(ps, x)
                        }
                    }
                }
                simplifyComplexFractions(ps, term.first)
                solveMultiplication(ps, term.first)
            }
        }
        addStep(exp, origin, StepType.SOLVE_DECIMALS_IN_DENOMINATOR, steps, doNotAddIf = oldStr)
        var lcm = BigInteger.ONE
        val commonDenominators = ArrayList<Expression>()
        val coefficients = ArrayList<BigInteger>()
        for (term in exp.terms) {
            var cof = BigInteger.ONE
            val newFactors = ArrayList<Expression>()
            // used marks common factors already matched by this term, so a term with x twice in
            // its denominator needs two x in the common list; a missing second one is added.
            val used = BooleanArray(commonDenominators.size)
            for (x in term.first.getDenominatorTerms()) {
                if (!x.isLeaf() || !x.getLeafValue().isInteger()) {
                    var i = 0
                    var matched = false
                    for (d in commonDenominators) {
                        if (d.compareTo(x) == 0 && !used[i]) {
                            used[i] = true
                            matched = true
                            break
                        }
                        i++
                    }
                    if (!matched) {
                        newFactors.add(x.copy())
                    }
                } else {
                    val leaf = x.getLeafValue()
                    if (leaf.isNumber() && leaf.exponent < 0) {
                        throw Exception("Decimal value on denominator")
                    }
                    // Throws when a decimal is still in a denominator at this point, since the
                    // coefficient arithmetic works on whole numbers.
                    cof = cof.multiply(x.getLeafValue().getNormalizedMantissa())
                }
            }
            coefficients.add(cof)
            lcm = lcm(lcm, cof)
            commonDenominators.addAll(newFactors)
        }
        // Without any integer or symbolic denominator the sum stays as it is, although the decimal
        // step above may already have been recorded.
        if (commonDenominators.size == 0 && lcm == BigInteger.ONE) {
            return steps
        }
        val sum = Expression(Kind.ADD)
        var i = 0
        for (term in exp.terms) {
            val missing = ArrayList<Expression>()
            val termDenominators = term.first.getDenominatorTerms()
            val used = BooleanArray(termDenominators.size)
            for (x in commonDenominators) {
                var j = 0
                var matched = false
                for (d in termDenominators) {
                    // Number leaves are skipped when matching, because their part is covered by
                    // the lcm / coefficient ratio below, not by the factor list.
                    if (d.kind != Kind.LEAF || d.getLeafValue().type != ScaledNumber.NumberKind.NUM) {
                        if (d.compareTo(x) == 0 && !used[j]) {
                            used[j] = true
                            matched = true
                            break
                        }
                    }
                    j++
                }
                if (!matched) {
                    missing.add(x.copy())
                }
            }
            // The coefficient divides the lcm, so the quotient is exact; lcm 6 with coefficient 2
            // gives 3, which is put first in that term's numerator.
            val cof = lcm.divide(coefficients[i])
            if (cof != BigInteger.ONE) {
                missing.add(0, Expression(ScaledNumber(cof)))
            }
            val product = Expression(Kind.MUL)
            product.getNumerators().addAll(missing)
            product.getNumerators().addAll(term.first.copy().getNumeratorTerms())
            sum.terms.add(product pairWith term.second)
            i++
        }
        val result = Expression(Kind.MUL)
        result.getNumerators().add(sum)
        if (lcm != BigInteger.ONE) {
            result.getDenominators().add(Expression(ScaledNumber(lcm)))
        }
        result.getDenominators().addAll(commonDenominators)
        // exp's value (where its power is kept) and its tag are carried over before assignFrom, so
        // a powered sum keeps its power after the rewrite.
        result.value = exp.value
        result.tag = exp.tag
        exp.assignFrom(result)
        return steps
    }

    /***
     * Negates the first leaf of the product, or prepends -1 when there is none.
     */
    fun makeFirstNegative(numerators: ArrayList<Expression>) {
        // Puts back one minus after normalizeSigns has cleared every sign: the first leaf is
        // negated, so [x, 3] gives [-x, 3]; with no leaf at all, as in [(a+b)], -1 is put in
        // front.
        var found = false
        for (it in numerators) {
            if (it.isLeaf()) {
                it.negate()
                found = true
                break
            }
        }
        if (!found) {
            numerators.add(
                0,
                Expression(ScaledNumber("-1", ScaledNumber.NumberKind.NUM))
            )
        }
    }

    fun <T> asList(array: Array<out T>): List<T> {
        return array.asList()
    }

    fun <T> asSequence(iterator: Iterator<T>): Sequence<T> {
        // constrainOnce makes a second iteration throw IllegalStateException, since the underlying
        // iterator can be walked only once.
        return Sequence { iterator }.constrainOnce()
    }

    /**
     * Solves each numerator and each denominator of a product on its own with solveRecursively.
     * The flag in origin moves from the product to factor i while that factor is worked on, so
     * each recorded step shows the whole expression. This relies on origin's flagged node having
     * the same factor layout as exp. Only steps from factors whose text changed are kept.
     */
    fun solveNumeratorDenominator(ps: Settings.Companion, exp: Expression, origin: Expression): ArrayList<SolveStep> {
        if (exp.kind != Kind.MUL) {
            return ArrayList()
        }
        val steps = ArrayList<SolveStep>()
        val flagged = origin.findFlagged()
        if (flagged != null) {
            flagged.flagged = false
        }
        var i = 0
        for (x in exp.getNumerators()) {
            val before = x.toString()
            if (flagged != null) {
                flagged.getNumerators()[i].flagged = true
            }
            val innerSteps = solveRecursively(ps, x, origin)
            if (flagged != null) {
                flagged.getNumerators()[i].flagged = false
            }
            if (before != x.toString()) {
                steps.addAll(innerSteps)
            }
            i++
        }
        var j = 0
        for (x in exp.getDenominators()) {
            val before = x.toString()
            if (flagged != null) {
                flagged.getDenominators()[j].flagged = true
            }
            val innerSteps = solveRecursively(ps, x, origin)
            if (flagged != null) {
                flagged.getDenominators()[j].flagged = false
            }
            if (before != x.toString()) {
                steps.addAll(innerSteps)
            }
            j++
        }
        // The flag goes back to the product itself so that the caller's addStep writes into the
        // right place.
        if (flagged != null) {
            flagged.flagged = true
        }
        return steps
    }

    /**
     * Cancels the Job found in context, if any; a context without a Job is left alone.
     */
    fun cancel(context: CoroutineContext, cause: CancellationException? = null) {
        val job = context[Job]
        if (job != null) {
            job.cancel(cause)
        }
    }

    /**
     * Multiplies exp by multiplier in place, choosing by kinds. A sum times a non-sum multiplies
     * every term. Product times product appends copies of the other's factors. Sum times sum
     * multiplies out every pair with signs combined by solveSign: (a+b)(c-d) gives ac - ad + bc -
     * bd. Product times leaf appends the leaf itself, not a copy. Leaf times leaf or leaf times
     * product builds a new product. Any other pair swaps roles: a copy of multiplier is multiplied
     * by exp and written back. A multiplier that isOne changes nothing.
     */
    @JvmStatic
    fun multiplyExpressionBy(ps: Settings.Companion, exp: Expression, multiplier: Expression) {
        if (multiplier.isOne()) {
            return
        }
        val kind = exp.kind
        if (kind == Kind.ADD && multiplier.kind != Kind.ADD) {
            for (term in exp.terms) {
                multiplyExpressionBy(ps, term.first, multiplier)
            }
        } else if (kind == Kind.MUL && multiplier.kind == Kind.MUL) {
            for (x in multiplier.getNumerators()) {
                exp.getNumerators().add(x.copy())
            }
            for (x in multiplier.getDenominators()) {
                exp.getDenominators().add(x.copy())
            }
        } else if (kind == Kind.ADD && multiplier.kind == Kind.ADD) {
            val product = Expression(Kind.ADD)
            for (term in exp.terms) {
                for (other in multiplier.terms) {
                    val value = term.first.copy()
                    multiplyExpressionBy(ps, value, other.first)
                    product.terms.add(value pairWith solveSign(ps, term.second, other.second))
                }
            }
            exp.assignFrom(product)
        } else if (kind == Kind.MUL && multiplier.kind == Kind.LEAF) {
            exp.getNumerators().add(multiplier)
        } else {
            val product: Expression
            if (kind == Kind.LEAF && multiplier.kind == Kind.LEAF) {
                product = Expression(Kind.MUL)
                product.getNumerators().add(exp)
                product.getNumerators().add(multiplier)
            } else {
                if (kind != Kind.LEAF || multiplier.kind != Kind.MUL) {
                    val value = multiplier.copy()
                    multiplyExpressionBy(ps, value, exp.copy())
                    exp.assignFrom(value)
                    return
                }
                product = Expression(Kind.MUL)
                product.getNumerators().add(exp)
                product.getNumerators().addAll(multiplier.getNumerators())
                product.getDenominators().addAll(multiplier.getDenominators())
            }
            // product holds exp itself as a factor, so a copy is assigned; assigning product
            // directly would make exp contain itself.
            exp.assignFrom(product.copy())
        }
    }

    /***
     * Removes factors that appear in both lists; equal bases have their powers subtracted.
     */
    fun cancelCommonFactors(ps: Settings.Companion, num: ArrayList<Expression>, den: ArrayList<Expression>) {
        var x = -1
        while (true) {
            x++
            if (x >= num.size) {
                return
            }
            var y = -1
            while (true) {
                y++
                if (y >= den.size) {
                    break
                }
                // Equal factors cancel outright: [x, 2] over [x] gives [2] over nothing. x steps
                // back so the factor that moved into this index is checked next against the whole
                // denominator.
                if (num[x].compareTo(den[y]) == 0) {
                    num.removeAt(x)
                    den.removeAt(y)
                    x--
                    break
                }
                // Same structure with different powers: the powers are subtracted and solved, and
                // the factor stays on the side where the difference is positive. x^5/x^2 leaves
                // x^3 in the numerator; x^2/x^5 gives a difference of -3, whose sign is cleared,
                // leaving x^3 in the denominator.
                if (num[x].compareStructure(den[y]) == 0) {
                    val difference = Expression(Kind.ADD)
                    difference.terms.add(num[x].getPower().copy() pairWith '+')
                    difference.terms.add(den[y].getPower().copy() pairWith '-')
                    solve(ps, difference)
                    if (difference.isNegative()) {
                        difference.normalizeSign()
                        den[y].setPower(difference)
                        num.removeAt(x)
                    } else {
                        num[x].setPower(difference)
                        den.removeAt(y)
                    }
                    x--
                    break
                }
            }
        }
    }

    /**
     * Reads the stream to its end into memory. The buffer starts at available() when that is
     * larger than the default size; available is only a hint, and the buffer grows as needed. The
     * stream is not closed here.
     */
    fun readBytes(input: InputStream) : ByteArray {
        val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, input.available()))
        val data = ByteArray(DEFAULT_BUFFER_SIZE)

        while (true) {
            val size = input.read(data)
            if (size < 0) break
            buffer.write(data, 0, size)
        }
        return buffer.toByteArray()
    }

    /***
     * Takes a fraction c and reduces its numerator and denominator by their greatest common divisor.
     * @param c Fraction to be reduced
     * @return Pair<Fraction, SimplifyHint> (normalized Fraction, hint given to simplify the operation)
     */
    @JvmStatic
    fun reduceFraction(c: Fraction): Pair<Fraction, SimplifyHint> {
        // A whole number needs no work and gets the hint NONE.
        if (c.denominator == BigInteger.ONE) {
            return c to SimplifyHint.NONE
        }

        // When the denominator divides the numerator, the fraction becomes a whole number: 6/3
        // gives 2 with SOLVE_THE_FRACTION.
        if (divides(c.numerator, c.denominator)) {
            return Fraction(c.numerator.divide(c.denominator)) to SimplifyHint.SOLVE_THE_FRACTION
        }

        // Otherwise both parts are divided by the gcd: 6/4 has gcd 2 and gives 3/2. gcd works on
        // absolute values, so the signs stay where they were: -6/4 gives -3/2. A fraction already
        // in lowest terms such as 3/4 has gcd 1 and comes back equal, still labelled
        // REDUCED_BY_GCD.
        val common = gcd(c.numerator, c.denominator)
        val num = c.numerator.divide(common)
        val den = c.denominator.divide(common)
        return Fraction(num, den) to SimplifyHint.REDUCED_BY_GCD
    }

    /**
     * Copies the elements from startIndex up to endIndex into destination at destinationOffset.
     * System.arraycopy handles overlapping ranges of one array and throws an
     * IndexOutOfBoundsException when a range falls outside either array.
     */
    fun copyInto(
        source: Array<Any?>,
        destination: Array<Any?>,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = source.size
    ): Array<Any?> {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        return destination
    }

    /**
     * The counter is backed by an AtomicLong, so concurrent add calls do not lose updates.
     */
    fun createLongCounter(): LongCounter {
        val counter = AtomicLong()
        return object : LongCounter {
            override fun add(delta: Long) {
                counter.getAndAdd(delta)
            }

            override fun value(): Long = counter.get()
        }
    }

    /**
     * Flattens nested fractions in place, innermost first. In a product, an unpowered product
     * among the numerators sends its numerators up and its denominators down; one among the
     * denominators does the opposite. So (a/b)/(c/d) becomes [a, d] over [b, c], which is
     * a*d/(b*c). Powered sub-products stay whole, because their factors cannot be separated from
     * the power. In a sum, each term is flattened.
     */
    @JvmStatic
    fun simplifyComplexFractions(
        ps: Settings.Companion,
        root: Expression
    ) {
        if (root.kind == Kind.MUL) {
            val newNumerators = ArrayList<Expression>()
            val newDenominators = ArrayList<Expression>()

            root.getNumerators().forEach { subExp -> simplifyComplexFractions(ps, subExp) }
            root.getDenominators().forEach { subExp -> simplifyComplexFractions(ps, subExp) }

            root.getNumerators().forEach { it ->
                if (it.kind == Kind.MUL && !it.isPower()) {
                    newNumerators.addAll(it.getNumerators())
                    newDenominators.addAll(it.getDenominators())
                } else {
                    newNumerators.add(it)
                }
            }

            root.getDenominators().forEach { it ->
                if (it.kind == Kind.MUL && !it.isPower()) {
                    newNumerators.addAll(it.getDenominators())
                    newDenominators.addAll(it.getNumerators())
                } else {
                    newDenominators.add(it)
                }
            }

            root.setNumerator(newNumerators)
            root.setDenominator(newDenominators)
            // A product left with a single sum as its only numerator becomes that sum and is
            // flattened again as a sum.
            if (root.getNumerators().size == 1 && root.getDenominators().size == 0 && root.getNumerators()[0].kind == Kind.ADD) {
                root.assignFrom(root.getNumerators()[0])
                simplifyComplexFractions(ps, root)
            }
        } else if (root.kind == Kind.ADD) {
            root.terms.forEachIndexed { i, term ->
                simplifyComplexFractions(ps, term.first)
                root.terms[i] = term.first pairWith term.second
            }
        }
    }

    /**
     * Creates a coroutine for block on receiver without starting or intercepting it; resuming the
     * returned continuation with Unit starts it, and completion receives its result.
     */
    fun <R, T> createCoroutineUnintercepted(
        block: Function2<R, Continuation<T>, Any?>,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        return (block as suspend R.() -> T).createCoroutineUnintercepted(receiver, completion)
    }

    /***
     * Merges factors with the same base by adding up their powers.
     */
    fun combineLikeBases(ps: Settings.Companion, list: ArrayList<Expression>): ArrayList<SolveStep> {
        val groups = ArrayList<Pair<Expression, ArrayList<Expression>>>()
        var merged = false
        // Factors for which compareStructure is 0 share a group, and their powers are collected in
        // first-seen order, so [x^2, y, x^3] gives the groups x with powers [2, 3] and y with
        // power [1].
        for (x in list) {
            var found = false
            for (group in groups) {
                if (group.first.compareStructure(x) != 0) {
                    continue
                }
                group.second.add(x.getPower().copy())
                merged = true
                found = true
                break
            }
            if (!found) {
                groups.add(x.copy() pairWith arrayListOf(x.getPower().copy()))
            }
        }
        val steps = ArrayList<SolveStep>()
        // The list is rebuilt only when at least two factors shared a group; each group's powers
        // are added and solved, so the example above becomes [x^5, y].
        if (merged) {
            list.clear()
            for (group in groups) {
                if (group.first.isOne()) {
                    group.first.setPower(Expression(ScaledNumber.ONE))
                    list.add(group.first)
                }
                val sum = Expression(Kind.ADD)
                for (power in group.second) {
                    sum.terms.add(power pairWith '+')
                }
                steps.addAll(solve(Settings, sum))
                val base = group.first
                base.setPower(sum)
                list.add(base)
            }
        }
        // Afterwards every factor whose power simplifies to the integer 0 becomes 1, whether or
        // not anything merged, so x^(2-2) becomes 1; the ones are left in the list for removeOnes
        // to drop later in solveMultiplication.
        for (x in list) {
            val power = x.getPower()
            simplifyComplexFractions(ps, power)
            solveState(ps, power)
            if (power.isLeaf() && power.getLeafValue().isInteger() && power.getLeafValue().getNormalizedMantissa() == BigInteger.ZERO) {
                x.assignFrom(Expression(ScaledNumber.ONE))
            }
        }
        return steps
    }

    /***
     * Builds the sum back from groups of (common factor, signed coefficients).
     */
    fun rebuildGroups(
        ps: Settings.Companion,
        groups: ArrayList<Pair<Expression, ArrayList<Pair<Char, Expression>>>>
    ): Expression {
        val result = Expression(Kind.ADD)
        for ((factor, coefficients) in groups) {
            val sum = Expression(Kind.ADD)
            for ((sign, coefficient) in coefficients) {
                sum.terms.add(coefficient.copy() pairWith sign)
            }
            val product = Expression(Kind.MUL)
            // A group with a single subtracted coefficient keeps the minus outside, as the term
            // -3x; every other group is added with '+', its signed coefficients in brackets:
            // (2-5)x.
            var sign = '-'
            if (sum.terms.size == 1 && sum.terms[0].second == '-') {
                sum.terms[0] = sum.terms[0].first pairWith '+'
            } else {
                sign = '+'
            }
            // A coefficient sum that isOne is left out, so x is not written as 1*x.
            if (!sum.isOne()) {
                product.getNumerators().add(sum)
            }
            product.getNumerators().add(factor)
            simplifyComplexFractions(ps, product)
            result.terms.add(product pairWith sign)
            // flipSigns runs after each group is added, so a negative coefficient moves into the
            // term's sign, and that term moves to the end of the result.
            flipSigns(ps, result)
        }
        return result
    }

    /***
     * Multiplies the numeric factors of a product into one leading coefficient.
     */
    fun combineCoefficients(ps: Settings.Companion, list: ArrayList<Expression>) {
        var coefficient = ScaledNumber.ONE
        val powered = ArrayList<Expression>()
        var i = -1
        while (true) {
            i++
            if (i >= list.size) {
                break
            }
            // Phase one moves every number leaf out of list into powered, solving its power first,
            // so list keeps only the other factors in their order.
            if (list[i].isLeaf() && list[i].getLeafValue().isNumber()) {
                if (list[i].isPower()) {
                    val power = list[i].getPower().copy()
                    solve(ps, power)
                    list[i].setPower(power)
                }
                powered.add(list[i])
                list.removeAt(i)
                i--
            }
        }
        var k = -1
        while (true) {
            k++
            if (k >= powered.size) {
                break
            }
            // Phase two merges numbers that compareStructure finds alike by adding their powers
            // and solving the sum: 2^(1/2) and 2^(1/2) give 2^1.
            for (j in k - 1 downTo 0) {
                if (powered[k].compareStructure(powered[j]) == 0) {
                    val sum = Expression(Kind.ADD)
                    sum.terms.add(powered[k].getPower().copy() pairWith '+')
                    sum.terms.add(powered[j].getPower().copy() pairWith '+')
                    solve(ps, sum)
                    powered[j].setPower(sum)
                    powered.removeAt(k)
                    k--
                }
            }
        }
        var negatives = 0
        // Phase three runs only with two or more numbers. A positive integer power on an integer
        // base is evaluated, so 3^2 becomes 9; negative, zero, fractional and symbolic powers are
        // kept. Then every number without a power is multiplied into coefficient: [2, 9, 5^(1/2)]
        // leaves coefficient 18 and 5^(1/2).
        if (powered.size > 1) {
            var m = -1
            while (true) {
                m++
                if (m >= powered.size) {
                    break
                }
                val power = powered[m].getPower()
                val numerator: ScaledNumber
                val denominator: ScaledNumber
                if (power.isLeaf()) {
                    numerator = power.getLeafValue()
                    denominator = ScaledNumber.ONE
                } else {
                    if (power.kind != Kind.MUL || power.getNumerators().size > 1 || power.getDenominators().size > 1) {
                        continue
                    }
                    var num: ScaledNumber? = null
                    var den: ScaledNumber? = null
                    if (power.getNumerators().size == 1 && power.getNumerators()[0].isLeaf()) {
                        num = power.getNumerators()[0].getLeafValue()
                    }
                    if (power.getDenominators().size == 1 && power.getDenominators()[0].isLeaf()) {
                        den = power.getDenominators()[0].getLeafValue()
                    }
                    if (num == null && den == null) {
                        continue
                    }
                    numerator = num ?: ScaledNumber.ONE
                    denominator = den ?: ScaledNumber.ONE
                }
                val one = ScaledNumber.ONE
                if (denominator == one && numerator.isInteger() && powered[m].getLeafValue().isInteger()
                    && numerator.getNormalizedMantissa().compareTo(BigInteger.ZERO) > 0
                ) {
                    powered[m].setLeafValue(powered[m].getLeafValue().pow(numerator))
                    powered[m].setPower(Expression(one))
                }
            }
            var n = -1
            while (true) {
                n++
                if (n >= powered.size) {
                    break
                }
                if (powered[n].isPower()) {
                    continue
                }
                coefficient = coefficient.multiply(powered[n].getLeafValue())
                powered.removeAt(n)
                n--
            }
        }
        // The remaining powered numbers go back to the front in their order, and the coefficient
        // goes before them, so the product reads 18*5^(1/2)*x.
        val reversed = powered.reversed()
        for (x in reversed) {
            list.add(0, x)
        }
        if (coefficient != ScaledNumber.ONE) {
            val leaf = Expression(Kind.LEAF)
            leaf.setLeafValue(coefficient)
            list.add(0, leaf)
        }
        // Phase four clears the minus on every leaf and counts them; an odd count puts a single
        // minus back on the first leaf. [2, -x] gives [-2, x].
        var p = -1
        while (true) {
            p++
            if (p >= list.size) {
                break
            }
            if (list[p].kind == Kind.LEAF && list[p].isNegative()) {
                negatives++
                list[p].normalizeSign()
            }
        }
        if (negatives % 2 == 1) {
            var q = -1
            do {
                q++
                if (q >= list.size) {
                    return
                }
            } while (list[q].kind != Kind.LEAF)
            list[q].negate()
        }
    }

    /***
     * Solves an equation by moving the right side to the left: a=b -> a-b=0
     */
    @JvmStatic
    @JvmName("solveEquation")
    fun solve(
        solver: EquationSolver.Companion,
        eq: BinaryExpression
    ): ArrayList<SolveStep> {
        // Steps: ORIGINAL_EXP, then the steps of simplifying the left side. With no right side,
        // those are all. Otherwise, if the left side changed, its steps go into one JUST_LHS step.
        // A non-zero right side is simplified the same way as JUST_RHS, then moved over as lhs -
        // rhs = 0, and that difference is simplified, each of its steps shown as an equation with
        // 0 on the right. SIMPLIFIED closes the list.
        val lhs = eq.lhs
        val oldExpression = lhs.copy()
        val oldExpressionStr = lhs.toString()
        ArrayList<SolveStep>()
        val steps = ArrayList<SolveStep>()
        addStep(eq, eq, StepType.ORIGINAL_EXP, steps)
        // solve rewrites lhs itself, so eq.lhs is simplified in place; removeConsecutiveDuplicates
        // drops steps that repeat the one before.
        val lhsSteps = filterSteps(solve(Settings, lhs))

        if (eq.hasNoRhs()) {
            steps.addAll(lhsSteps)
        } else {
            if (lhs.toString() != oldExpressionStr) {
                addStep(oldExpression, oldExpression, StepType.JUST_LHS, steps, lhsSteps)
            }
            if (eq.rhs != null) {
                // A right side of zero is already in the target form, so nothing is moved.
                if (!eq.rhs!!.isZero()!!) {
                    val rhs = eq.rhs!!
                    val oldRhs = rhs.copy()
                    val oldRhsStr = rhs.toString()
                    ArrayList<SolveStep>()
                    val rhsSteps = filterSteps(solve(Settings, rhs))
                    if (oldRhsStr != rhs.toString()) {
                        addStep(oldRhs, oldRhs, StepType.JUST_RHS, steps, rhsSteps)
                    }
                    val newLhs = Expression(Kind.ADD)
                    newLhs.terms.add(lhs pairWith '+')
                    newLhs.terms.add(eq.rhs!! pairWith '-')

                    // The right side is set to 0 and the left side replaced before the
                    // MOVE_RHS_TO_LHS step, so that step reads lhs - rhs = 0. newLhs holds both
                    // sides by reference, so simplifying it next also updates eq.lhs.
                    eq.rhs = Expression(ScaledNumber.ZERO)
                    eq.lhs = newLhs
                    addStep(eq, eq, StepType.MOVE_RHS_TO_LHS, steps)

                    // The difference's steps hold plain expressions; each is wrapped below as an
                    // equation with 0 on the right, so every shown step reads as "... = 0".
                    val moveSteps = filterSteps(solve(Settings, newLhs))
                    for (step in moveSteps) {
                        val stepExp = step.expression as Expression
                        step.expression = BinaryExpression(stepExp, Expression(ScaledNumber.ZERO))
                    }
                    steps.addAll(moveSteps)
                }
            }
        }
        addStep(eq, eq, StepType.SIMPLIFIED, steps)
        return steps
    }

    /**
     * Prints factors side by side, bracketing sums and any negative leaf after the first: 2*(x+1),
     * 3*(-2). A separator, * or \times, goes between two factors unless both are leaves and the
     * second is not a number, so 2 then x prints as 2x and x then y as xy, while x then 2 prints
     * as x*2. forcedForPlotting puts the separator everywhere.
     */
    fun joinTerms(
        terms: ArrayList<Expression>
    ): String {
        var expStr = ""
        var j = 0
        for (subExp in terms) {
            var valueStr = subExp.toString()
            if (subExp.kind == Kind.ADD ||
                (subExp.kind == Kind.LEAF && subExp.isNegative() && j != 0)
            ) {
                valueStr = "($valueStr)"
            }
            expStr += valueStr

            var join = forcedForPlotting
            if ((j + 1) < terms.size) {
                val next = terms[j + 1]
                if (subExp.kind != Kind.LEAF || next.kind != Kind.LEAF || next.getLeafValue().type == ScaledNumber.NumberKind.NUM) {
                    join = true
                }
            }

            if (j != terms.size - 1 && join) {
                expStr += if (useLatex) " \\times " else "*"
            }
            j++
        }
        return expStr
    }

    /**
     * Repeats solveRecursively until a pass leaves the printed form unchanged, collecting every
     * pass's steps. exp is rewritten in place, while curExp is a copy, flagged at its root, into
     * which addStep writes each step so that recorded steps show the whole expression. The loop
     * has no pass limit; it ends only when a pass changes nothing.
     */
    @JvmStatic
    @JvmName("solveExpression")
    fun solve(
        ps: Settings.Companion,
        exp: Expression
    ): ArrayList<SolveStep> {
        var curExp = exp.copy()
        val steps = ArrayList<SolveStep>()

        var previousExpression: String

        while (true) {
            previousExpression = curExp.toString()
            curExp.flagged = true
            val innerSteps = solveRecursively(ps, exp, curExp)
            val newExpression = curExp.toString()
            // curExp changes only when addStep writes a step into it, so equal text means the pass
            // recorded nothing; that pass's steps are dropped.
            if (previousExpression == newExpression) {
                break
            }
            steps.addAll(innerSteps)
        }

        return steps
    }

    /**
     * Copies every entry except row i and column j into a matrix one smaller each way; minorRow
     * and minorCol advance only for kept rows and columns, so the entries close the gaps. Removing
     * row 0 and column 1 of a 3x3 matrix keeps columns 0 and 2 of rows 1 and 2.
     */
    @JvmStatic
    fun minor(matrix: Matrix, i: Int, j: Int): Matrix {
        val minor = Matrix(matrix.rows - 1, matrix.cols - 1)
        var minorRow = -1
        for (row in 0 until matrix.rows) {
            if (row == i) {
                continue
            }
            minorRow++
            var minorCol = -1
            for (col in 0 until matrix.cols) {
                if (col == j) {
                    continue
                }
                minorCol++
                minor.set(minorRow, minorCol, matrix.get(row, col))
            }
        }
        return minor
    }

    /**
     * Simplifies a sum in place: opens brackets, groups terms by their non-numeric factor, adds
     * each group's numeric coefficients exactly, and rebuilds the sum, recording steps through
     * origin along the way. Example: 2x + 3x - x has the coefficients +2, +3 and -1 for the factor
     * x, which add up to 4x.
     */
    fun solveAddition(
        ps: Settings.Companion,
        exp: Expression,
        origin: Expression
    ): ArrayList<SolveStep> {
        val solveBrackets = StepType.SOLVE_BRACKETS
        // Negative values become subtracted terms first, so the bracket opening below sees each
        // sign on the term.
        flipSigns(ps, exp)
        val steps = ArrayList<SolveStep>()
        val beforeBrackets = exp.toString()
        // +(a+b) and -(a-b) are spliced into the sum, with inner signs flipped under a minus.
        solveBracketAddition(ps, exp)
        if (beforeBrackets != exp.toString()) {
            addStep(exp, origin, solveBrackets, steps, doNotAddIf = beforeBrackets)
        }
        flipSigns(ps, exp)
        val beforeGrouping = exp.toString()
        // terms are grouped by their non-numeric factor, keeping the signed numeric coefficients
        val groups = ArrayList<Pair<Expression, ArrayList<Pair<Char, Expression>>>>()
        var regrouped = false
        // Each term is split: number leaves go to coefficient and everything else to factor, in
        // the numerator and the denominator alike, so 3x/2 gives coefficient 3/2 and factor x. A
        // term without numbers gets an empty coefficient, which stands for 1.
        for (term in exp.terms) {
            val factor = Expression(Kind.MUL)
            val coefficient = Expression(Kind.MUL)
            val value = term.first
            val numerators = if (value.kind == Kind.MUL) value.getNumerators() else arrayListOf(value)
            val termValue = term.first
            val denominators = if (termValue.kind == Kind.MUL) termValue.getDenominators() else ArrayList()
            for (x in numerators) {
                (if (x.kind == Kind.LEAF && x.getLeafValue().type == ScaledNumber.NumberKind.NUM) coefficient.getNumerators() else factor.getNumerators()).add(x.copy())
            }
            for (x in denominators) {
                (if (x.kind == Kind.LEAF && x.getLeafValue().type == ScaledNumber.NumberKind.NUM) coefficient.getDenominators() else factor.getDenominators()).add(x.copy())
            }
            // A term whose factor compares equal to an existing group's factor joins that group.
            // Groups are created only for factors not found yet, so a term can match at most one
            // group.
            var found = false
            for (group in groups) {
                if (group.first.compareTo(factor) == 0) {
                    group.second.add(term.second pairWith coefficient)
                    regrouped = true
                    found = true
                }
            }
            val coefficients = arrayListOf(term.second pairWith coefficient)
            if (!found) {
                groups.add(factor pairWith coefficients)
            }
        }
        if (regrouped) {
            addStep(rebuildGroups(ps, groups), origin, StepType.GROUP_REORDER, steps, doNotAddIf = beforeGrouping)
        }
        val solvedGroups = ArrayList<Pair<Expression, ArrayList<Pair<Char, Expression>>>>()
        var changed = false
        for (group in groups) {
            // A lone coefficient of zero also counts as a change, so the rebuild below runs and
            // drops that term.
            if (group.second.size == 1 && group.second[0].second.isZero()!!) {
                changed = true
            }
            // Groups with several coefficients are added. Roots inside coefficients are simplified
            // first (SIMPLIFY_POWERS), then each coefficient without a power becomes a number: its
            // numerator factors multiplied over its denominator factors, as a reduced fraction
            // when a real denominator is left. Powered coefficients such as 2^(1/2) are put aside
            // in powered.
            if (group.second.size > 1) {
                val beforePowers = rebuildGroups(ps, groups).toString()
                for ((_, coefficient) in group.second) {
                    if (coefficient.kind == Kind.MUL) {
                        for (x in coefficient.getNumerators()) {
                            simplifyRoots(ps, x)
                        }
                        for (x in coefficient.getDenominators()) {
                            simplifyRoots(ps, x)
                        }
                    }
                }
                addStep(rebuildGroups(ps, groups), origin, StepType.SIMPLIFY_POWERS, steps, doNotAddIf = beforePowers)
                for ((_, coefficient) in group.second) {
                    simplifyComplexFractions(ps, coefficient)
                    solveState(ps, coefficient)
                }
                val values = ArrayList<Pair<Char, Any>>()
                val powered = ArrayList<Pair<Char, Expression>>()
                var hasFraction = false
                for (entry in group.second) {
                    if (entry.second.isPower()) {
                        powered.add(entry)
                    } else {
                        var denominator = ScaledNumber.ONE
                        var numerator = denominator
                        for (x in entry.second.getNumerators()) {
                            numerator = numerator.multiply(x.getLeafValue())
                        }
                        for (x in entry.second.getDenominators()) {
                            denominator = denominator.multiply(x.getLeafValue())
                        }
                        if (denominator != ScaledNumber.ONE) {
                            values.add(entry.first pairWith reduceFraction(numerator.divideAsFraction(denominator)).first)
                            hasFraction = true
                        } else {
                            values.add(entry.first pairWith numerator)
                        }
                    }
                }
                val result = Expression(Kind.MUL)
                val newEntry: Pair<Char, Expression>
                // With any fraction, the sum is done exactly as fractions. The
                // DECIMAL_TO_FRACTION, MAKE_COMMON_DENOMINATOR and multiplication steps are built
                // through rebuildGroups only for display, and the total is then computed by
                // fraction arithmetic. +1/2 and +1/3 give lcm 6 and (1*3 + 1*2)/6 = 5/6. The sum
                // is not reduced here, so 1/2 + 1/2 gives 2/2.
                if (hasFraction) {
                    val beforeFractions = rebuildGroups(ps, groups).toString()
                    group.second.clear()
                    val fractions = ArrayList<Pair<Char, Fraction>>()
                    for ((sign, value) in values) {
                        val fraction: Fraction = if (value is ScaledNumber) {
                            value.toFraction()
                        } else {
                            value as Fraction
                        }
                        fractions.add(sign pairWith fraction)
                    }
                    val sum = Expression(Kind.ADD)
                    for ((sign, fraction) in fractions) {
                        val term = Expression(Kind.MUL)
                        term.getNumerators().add(Expression(ScaledNumber(fraction.numerator)))
                        if (fraction.denominator != BigInteger.ONE) {
                            term.getDenominators().add(Expression(ScaledNumber(fraction.denominator)))
                        }
                        sum.terms.add(term pairWith sign)
                        group.second.add(sign pairWith term)
                    }
                    group.second.addAll(powered)
                    val asFractions = rebuildGroups(ps, groups)
                    addStep(asFractions, origin, StepType.DECIMAL_TO_FRACTION, steps, doNotAddIf = beforeFractions)
                    val beforeCommon = asFractions.toString()
                    group.second.clear()
                    makeCommonDenominator(ps, sum, sum)
                    group.second.add('+' pairWith sum)
                    group.second.addAll(powered)
                    val withCommon = rebuildGroups(ps, groups)
                    addStep(withCommon, origin, StepType.MAKE_COMMON_DENOMINATOR, steps, doNotAddIf = beforeCommon)
                    group.second.clear()
                    var previous = withCommon.toString()
                    if (sum.kind == Kind.MUL && sum.getNumerators().size == 1 && sum.getNumerators()[0].kind == Kind.ADD) {
                        for ((value, _) in sum.getNumerators()[0].terms) {
                            solveMultiplication(ps, value)
                            simplifyComplexFractions(ps, value)
                            solveState(ps, value)
                            simplifyRoots(ps, value)
                            group.second.add('+' pairWith sum)
                            group.second.addAll(powered)
                            val current = rebuildGroups(ps, groups)
                            addStep(current, origin, StepType.SOLVE_MULTIPLICATION_VALUES, steps, doNotAddIf = previous)
                            group.second.clear()
                            previous = current.toString()
                        }
                    }
                    var total = Fraction(BigInteger.ZERO)
                    for ((sign, fraction) in fractions) {
                        if (sign == '-') {
                            total = total.subtract(fraction).result
                        } else {
                            val denominator = lcm(total.denominator, fraction.denominator)
                            val myM = denominator.divide(total.denominator)
                            val xM = denominator.divide(fraction.denominator)
                            val one = BigInteger.ONE
                            var xMStr = ""
                            val myMStr = if (myM == one) "" else "* $myM"
                            if (xM != one) {
                                xMStr = "* $xM"
                            }
                            val sumNumerator = total.numerator.multiply(myM).add(fraction.numerator.multiply(xM))
                            val added = Fraction(sumNumerator, denominator)
                            arrayListOf("(" + total.numerator + " " + myMStr + " + " + fraction.numerator + " " + xMStr + ") / " + denominator)
                            total = added
                        }
                    }
                    // The sign of numerator and denominator together becomes the entry's sign, and
                    // both parts are made positive: -5/6 gives '-' with 5/6. A part equal to 1 is
                    // left out of result.
                    val sign = solveSign(ps, getSign(ps, total.numerator), getSign(ps, total.denominator))
                    total.numerator = total.numerator.abs()
                    total.denominator = total.denominator.abs()
                    if (total.numerator != BigInteger.ONE) {
                        result.getNumerators().add(Expression(ScaledNumber(total.numerator)))
                    }
                    if (total.denominator != BigInteger.ONE) {
                        result.getDenominators().add(Expression(ScaledNumber(total.denominator)))
                    }
                    newEntry = sign pairWith result
                } else {
                    // Without fractions the numbers are added as ScaledNumber, each subtracted one
                    // negated by flipping its mantissa's sign: +2, +3 and -1 give 4.
                    group.second.clear()
                    var total = ScaledNumber.ZERO
                    for ((sign, value) in values) {
                        if (sign == '-') {
                            val n = value as ScaledNumber
                            val negated = n.copy()
                            negated.mantissa = negated.mantissa!!.multiply(BigInteger("-1"))
                            total = total.add(negated)
                            continue
                        }
                        total = total.add(value as ScaledNumber)
                    }
                    val sign = if (total.isNegative()) '-' else '+'
                    val absolute = total.abs()
                    // A total of 1 or -1 leaves the coefficient empty, so the term prints as x,
                    // not 1*x. A total of 0 gives the coefficient 0, and the rebuild drops the
                    // term.
                    if (absolute != ScaledNumber.ONE) {
                        result.getNumerators().add(Expression(absolute))
                    }
                    newEntry = sign pairWith result
                }
                // The group keeps just the summed entry; its powered coefficients go to
                // solvedGroups and are added back as separate terms.
                group.second.add(newEntry)
                solvedGroups.add(group.first pairWith powered)
                changed = true
            }
        }
        // Rebuild: each group's first entry times its factor, flattened and multiplied out, with
        // zero terms dropped, followed by each solved group's powered coefficients times its
        // factor. An empty result becomes 0.
        if (changed) {
            val newExp = Expression(Kind.ADD)
            newExp.tag = exp.tag
            newExp.value = exp.value
            for (group in groups) {
                val term = group.second[0].second.copy()
                multiplyExpressionBy(ps, term, group.first)
                simplifyComplexFractions(ps, term)
                solveMultiplication(ps, term)
                if (term.isZero()!!) {
                    continue
                }
                newExp.terms.add(term pairWith group.second[0].first)
            }
            for (group in solvedGroups) {
                for ((sign, value) in group.second) {
                    val term = value.copy()
                    multiplyExpressionBy(ps, term, group.first)
                    simplifyComplexFractions(ps, term)
                    solveMultiplication(ps, term)
                    if (term.kind == Kind.LEAF && term.getLeafValue() == ScaledNumber.ZERO) {
                        continue
                    }
                    newExp.terms.add(term pairWith sign)
                }
            }
            // A single remaining term turns the sum into a product of that term's numerators and
            // denominators, read from terms, which still holds the term after the kind changes. A
            // subtracted term gets -1 multiplied in.
            if (newExp.terms.size == 0) {
                newExp.assignFrom(Expression(ScaledNumber(BigInteger.ZERO)))
            } else if (newExp.terms.size == 1) {
                newExp.kind = Kind.MUL
                newExp.setNumerator(ArrayList())
                newExp.setDenominator(ArrayList())
                newExp.getNumerators().addAll(newExp.terms[0].first.getNumerators())
                newExp.getDenominators().addAll(newExp.terms[0].first.getDenominators())
                if (newExp.terms[0].second == '-') {
                    newExp.getNumerators().add(Expression(ScaledNumber("-1", ScaledNumber.NumberKind.NUM)))
                    solveMultiplication(ps, newExp)
                }
            }
            exp.assignFrom(newExp)
        }
        // Opening brackets again catches sums that the rebuild placed inside terms; flipSigns
        // afterwards moves any remaining negative value into its term's sign.
        val beforeLastBrackets = exp.toString()
        solveBracketAddition(ps, exp)
        if (beforeLastBrackets != exp.toString()) {
            addStep(exp, origin, solveBrackets, steps, doNotAddIf = beforeLastBrackets)
        }
        flipSigns(ps, exp)
        return steps
    }

    /**
     * Creates an ItemType for layoutId with the second constructor argument null, then attaches
     * inflater, binder and the optional click handler as its selectionListener; none of them is
     * checked here.
     */
    @JvmStatic
    fun <VB : ViewBinding, D> createItemType(
        layoutId: Int,
        inflater: ItemInflater<VB>,
        binder: ItemBinder<VB, D>,
        clickHandler: ItemClickHandler<VB, D>?
    ): ItemType<VB, D> {
        val itemType = ItemType<VB, D>(layoutId, null)
        itemType.inflater = inflater
        itemType.binder = binder
        itemType.selectionListener = clickHandler
        return itemType
    }

    /** [createItemType] under the name the steps screen calls. */
    @JvmStatic
    fun <VB : ViewBinding, D> newBuilder(
        layoutId: Int,
        inflater: ItemInflater<VB>,
        binder: ItemBinder<VB, D>,
        clickHandler: ItemClickHandler<VB, D>?
    ): ItemType<VB, D> = createItemType(layoutId, inflater, binder, clickHandler)

    /**
     * Opens bracketed sums inside a sum in place; a powered root returns untouched, since (a+b)^2
     * cannot be opened this way, and powered inner sums are skipped for the same reason.
     */
    fun solveBracketAddition(ps: Settings.Companion, root: Expression) {
        if (root.isPower()) return
        var i = 0
        while (i < root.terms.size) {
            if (root.terms[i].first.kind == Kind.ADD && !root.terms[i].first.isPower()) {
                var terms = root.terms[i].first.terms

                //If the kind of operator before the bracket is a minus, then all the signs inside will be flipped
                val flipSigns =
                     root.terms[i].second == '-'

                val newTerms = ArrayList<Pair<Expression, Char>>()
                for (it in terms) {
                    val op = if (flipSigns) {
                        if (it.second == '+') {
                            '-'
                        } else {
                            '+'
                        }
                    } else {
                        it.second
                    }

                    newTerms.add(it.first pairWith op)
                }

                //Remove the bracketed term
                root.terms.removeAt(i)

                //Insert its inner terms in its place
                root.terms.addAll(i, newTerms)
                // Stepping back makes the first spliced term be examined again, so nested brackets
                // open too: a - (b - (c+d)) becomes a - b + (c+d) and then a - b + c + d.
                i--
            }
            i++
        }
    }

    /**
     * Returns the determinant as an unsimplified expression. A matrix that is not square throws
     * MatrixException. A 1x1 matrix gives its entry, and a 2x2 gives the sum ad - bc. Larger sizes
     * expand along the first row with alternating signs, recursing on minors, so a 3x3 gives
     * a11*M11 - a12*M12 + a13*M13.
     */
    @JvmStatic
    fun determinant(matrix: Matrix): Expression {
        if (matrix.rows != matrix.cols) {
            throw MatrixException("matrix need to be square.")
        }
        val size = if (matrix.rows == matrix.cols) matrix.rows else -1
        if (size == 1) {
            return matrix.get(0, 0)
        }
        // The empty product: the cofactor of a 1x1 matrix is the determinant of a 0x0 minor, 1.
        if (size == 0) {
            return Expression(ScaledNumber.ONE)
        }
        if (size == 2) {
            val first = matrix.get(0, 0).multiply(matrix.get(1, 1))
            val second = matrix.get(0, 1).multiply(matrix.get(1, 0))
            val difference = Expression(Kind.ADD)
            difference.terms.add(first.copy() pairWith '+')
            difference.terms.add(second.copy() pairWith '-')
            return difference
        }
        // cofactor expansion along the first row
        var result = Expression(ScaledNumber.ZERO)
        try {
            for (i in 0 until matrix.cols) {
                // i.alternatingSign gives +1 for even columns and -1 for odd ones, multiplied in
                // as a number leaf.
                result = result.add(
                    matrix.get(0, i).multiply(numberExpression(i.alternatingSign)).multiply(determinant(minor(matrix, 0, i)))
                )
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * One simplification pass over exp, recording steps whose snapshots come from origin. Every
     * node first has nested fractions flattened and wrappers removed. A product then runs
     * multiplication, its parts, factorising, its parts again, and expansion of bracketed sums; if
     * that leaves a sum, its terms are solved and the sum is added, otherwise the parts are solved
     * once more. A sum solves each term, adds like terms and puts everything over a common
     * denominator. A powered leaf has its roots simplified. An undefined result, from division by
     * zero, stops the pass.
     */
    fun solveRecursively(
        ps: Settings.Companion,
        exp: Expression,
        origin: Expression
    ): ArrayList<SolveStep> {
        val expandingAdditions = StepType.EXPANDING_ADDITIONS
        var lastType = StepType.SOLVE_ADDITION
        val multiplicationType = StepType.SOLVE_MULTIPLICATION
        var numDenType = StepType.SOLVE_NUM_DEN_PARTS
        val steps = ArrayList<SolveStep>()
        val before = exp.toString()
        simplifyComplexFractions(ps, exp)
        solveState(ps, exp)
        addStep(exp, origin, StepType.SIMPLIFY_COMPLEX, steps, doNotAddIf = before)
        var subSteps: ArrayList<SolveStep>? = null
        val lastBefore: String
        if (exp.kind == Kind.MUL) {
            val beforeMultiplication = exp.toString()
            // beforeMultiplication is taken before the argument list runs solveMultiplication, so
            // the multiplication steps become substeps of one SOLVE_MULTIPLICATION step, recorded
            // only if the text changed.
            addStep(exp, origin, multiplicationType, steps, solveMultiplication(ps, exp, origin), beforeMultiplication)
            if (exp.containsUndefined()) {
                return steps
            }
            val beforeParts = exp.toString()
            val partSteps = solveNumeratorDenominator(ps, exp, origin)
            // A single part step is lifted to its own type instead of being wrapped in
            // SOLVE_NUM_DEN_PARTS.
            addStep(exp, origin, if (partSteps.size == 1) partSteps[0].type else numDenType, steps, partSteps, beforeParts)
            if (exp.containsUndefined()) {
                return steps
            }
            val beforeSecondMultiplication = exp.toString()
            simplifyComplexFractions(ps, exp)
            addStep(exp, origin, multiplicationType, steps, solveMultiplication(ps, exp, origin), beforeSecondMultiplication)
            if (exp.containsUndefined()) {
                return steps
            }
            val beforeFactors = exp.toString()
            val factorSteps = ArrayList<SolveStep>()
            // Factorising is tried on a copy first. exp itself is factorised and reduced, with the
            // FACTORIZE and REDUCE_FACTORS substeps, only when that changes the text.
            if (exp.kind == Kind.MUL) {
                val copy = exp.copy()
                Factorizer.factorize(copy)
                val current = exp.toString()
                Factorizer.reduceFactors(copy)
                if (current != copy.toString()) {
                    Factorizer.factorize(exp)
                    addStep(exp, origin, StepType.FACTORIZE, factorSteps)
                    Factorizer.reduceFactors(exp)
                    addStep(exp, origin, StepType.REDUCE_FACTORS, factorSteps)
                }
            }
            addStep(exp, origin, StepType.REDUCE_COMMON_FACTORS, steps, factorSteps, beforeFactors)
            if (exp.containsUndefined()) {
                return steps
            }
            val beforeSecondParts = exp.toString()
            addStep(exp, origin, numDenType, steps, solveNumeratorDenominator(ps, exp, origin), beforeSecondParts)
            if (exp.containsUndefined()) {
                return steps
            }
            // Each round splits numerators and denominators into sums and other factors and makes
            // one expansion, in this order: the other numerator factors into the first unpowered
            // numerator sum, so 2(a+b) becomes 2a+2b; the same for the denominator; two unpowered
            // numerator sums multiplied together; two unpowered denominator sums. Rounds repeat
            // while one applied and exp is still a product, each round being a substep of
            // EXPANDING_ADDITIONS.
            val expandSteps = ArrayList<SolveStep>()
            val beforeExpanding = exp.toString()
            var expanded = true
            while (expanded && exp.kind == Kind.MUL) {
                val beforeExpand = exp.toString()
                val numeratorAdd = ArrayList<Expression>()
                val numeratorOther = ArrayList<Expression>()
                val denominatorAdd = ArrayList<Expression>()
                val denominatorOther = ArrayList<Expression>()
                for (x in exp.getNumerators()) {
                    if (x.kind == Kind.ADD) {
                        numeratorAdd.add(x)
                    } else {
                        numeratorOther.add(x)
                    }
                }
                for (x in exp.getDenominators()) {
                    if (x.kind == Kind.ADD) {
                        denominatorAdd.add(x)
                    } else {
                        denominatorOther.add(x)
                    }
                }
                expanded = false
                if (numeratorAdd.size > 0 && numeratorOther.size > 0) {
                    var target: Expression? = null
                    for (x in numeratorAdd) {
                        if (x.isPower()) {
                            continue
                        }
                        target = x
                        break
                    }
                    if (target != null) {
                        // The others are multiplied into the sum object that numeratorAdd still
                        // holds, then cleared, so the product rebuilt below keeps only the
                        // expanded sum.
                        val product = Expression(Kind.MUL)
                        product.getNumerators().addAll(numeratorOther)
                        multiplyExpressionBy(ps, target, product)
                        numeratorOther.clear()
                        expanded = true
                    }
                }
                if (!expanded && denominatorAdd.size > 0 && denominatorOther.size > 0) {
                    var target: Expression? = null
                    for (x in denominatorAdd) {
                        if (x.isPower()) {
                            continue
                        }
                        target = x
                        break
                    }
                    if (target != null) {
                        val product = Expression(Kind.MUL)
                        product.getNumerators().addAll(denominatorOther)
                        multiplyExpressionBy(ps, target, product)
                        denominatorOther.clear()
                        expanded = true
                    }
                }
                if (!expanded && numeratorAdd.size >= 2) {
                    // aPos finds the first unpowered sum and bPos the next unpowered one after it;
                    // the index check below covers lists with fewer than two. The product is
                    // written into the sum at aPos, and the sum at bPos is removed.
                    var aPos = -1
                    do {
                        aPos++
                    } while (aPos < numeratorAdd.size && numeratorAdd[aPos].isPower())
                    var bPos = -1
                    do {
                        bPos++
                    } while (bPos < numeratorAdd.size && (numeratorAdd[bPos].isPower() || aPos == bPos))
                    if (aPos != -1 && bPos != -1 && aPos < numeratorAdd.size && bPos < numeratorAdd.size) {
                        multiplyExpressionBy(ps, numeratorAdd[aPos], numeratorAdd[bPos])
                        numeratorAdd.removeAt(bPos)
                        expanded = true
                    }
                }
                if (!expanded && denominatorAdd.size >= 2) {
                    var aPos = -1
                    do {
                        aPos++
                    } while (aPos < denominatorAdd.size && denominatorAdd[aPos].isPower())
                    var bPos = -1
                    do {
                        bPos++
                    } while (bPos < denominatorAdd.size && (denominatorAdd[bPos].isPower() || aPos == bPos))
                    if (aPos != -1 && bPos != -1 && aPos < denominatorAdd.size && bPos < denominatorAdd.size) {
                        multiplyExpressionBy(ps, denominatorAdd[aPos], denominatorAdd[bPos])
                        denominatorAdd.removeAt(bPos)
                        expanded = true
                    }
                }
                if (expanded) {
                    var newExp = Expression(Kind.MUL)
                    newExp.getNumerators().addAll(numeratorOther)
                    newExp.getNumerators().addAll(numeratorAdd)
                    newExp.getDenominators().addAll(denominatorOther)
                    newExp.getDenominators().addAll(denominatorAdd)
                    // A product reduced to one sum with no denominator becomes that sum, so the
                    // loop condition sees a sum and stops.
                    if (newExp.getNumerators().size == 1 && newExp.getNumerators()[0].kind == Kind.ADD && newExp.getDenominators().size == 0) {
                        newExp = newExp.getNumerators()[0]
                    }
                    exp.assignFrom(newExp)
                }
                addStep(exp, origin, expandingAdditions, expandSteps, doNotAddIf = beforeExpand)
            }
            addStep(exp, origin, expandingAdditions, steps, expandSteps, beforeExpanding)
            if (exp.containsUndefined()) {
                return steps
            }
            // Expansion produced a sum: each term is solved with the flag moved onto it, then the
            // sum is added; all of this becomes substeps of the closing step.
            if (exp.kind == Kind.ADD) {
                val termSteps = ArrayList<SolveStep>()
                subSteps = termSteps
                val flagged = origin.findFlagged()
                if (flagged != null) {
                    flagged.flagged = false
                }
                lastBefore = exp.toString()
                var i = 0
                for (term in exp.terms) {
                    val termBefore = term.first.toString()
                    if (flagged != null) {
                        flagged.terms[i].first.flagged = true
                    }
                    val innerSteps = solveRecursively(ps, term.first, origin)
                    if (flagged != null) {
                        flagged.terms[i].first.flagged = false
                    }
                    if (termBefore != term.first.toString()) {
                        termSteps.addAll(innerSteps)
                    }
                    i++
                }
                if (flagged != null) {
                    flagged.flagged = true
                }
                val beforeAddition = exp.toString()
                addStep(exp, origin, lastType, termSteps, solveAddition(ps, exp, origin), beforeAddition)
            } else {
                // Still a product: its parts are solved once more and reported under
                // SOLVE_NUM_DEN_PARTS in the closing step.
                lastBefore = exp.toString()
                subSteps = solveNumeratorDenominator(ps, exp, origin)
                lastType = numDenType
            }
        } else if (exp.kind == Kind.ADD) {
            val termSteps = ArrayList<SolveStep>()
            val beforeTerms = exp.toString()
            val flagged = origin.findFlagged()
            if (flagged != null) {
                flagged.flagged = false
            }
            var i = 0
            for (term in exp.terms) {
                val termBefore = term.first.toString()
                if (flagged != null) {
                    flagged.terms[i].first.flagged = true
                }
                val innerSteps = solveRecursively(ps, term.first, origin)
                if (flagged != null) {
                    flagged.terms[i].first.flagged = false
                }
                if (termBefore != term.first.toString()) {
                    termSteps.addAll(innerSteps)
                }
                i++
            }
            if (flagged != null) {
                flagged.flagged = true
            }
            if (beforeTerms != exp.toString()) {
                steps.addAll(termSteps)
            }
            if (exp.containsUndefined()) {
                return steps
            }
            val beforeAddition = exp.toString()
            val additionSteps = solveAddition(ps, exp, origin)
            // Nested fractions left by the addition are flattened before the step is recorded, so
            // the step shows the flattened form.
            simplifyComplexFractions(ps, exp)
            addStep(exp, origin, lastType, steps, additionSteps, beforeAddition)
            val beforeDenominator = exp.toString()
            val denominatorSteps = makeCommonDenominator(ps, exp, origin)
            addStep(exp, origin, StepType.MAKE_COMMON_DENOMINATOR, steps, denominatorSteps, beforeDenominator)
            // If the common denominator turned the sum into a product, its parts and the product
            // are solved; the substep list records its own summary step before being wrapped into
            // one SOLVE_MULTIPLICATION step.
            if (exp.kind == Kind.MUL) {
                val beforeMultiplication = exp.toString()
                val beforeInner = exp.toString()
                val multiplicationSteps = solveNumeratorDenominator(ps, exp, origin)
                multiplicationSteps.addAll(solveMultiplication(ps, exp, origin))
                addStep(exp, origin, multiplicationType, multiplicationSteps, doNotAddIf = beforeInner)
                addStep(exp, origin, multiplicationType, steps, multiplicationSteps, beforeMultiplication)
                if (exp.containsUndefined()) {
                    return steps
                }
            }
            return steps
        } else {
            // Anything other than a product, a sum or a powered leaf, such as a plain number or
            // variable, needs no work here.
            if (exp.kind != Kind.LEAF || !exp.isPower()) {
                return steps
            }
            lastBefore = exp.toString()
            simplifyRoots(ps, exp)
            numDenType = StepType.SIMPLIFY_POWERS
            lastType = numDenType
        }
        addStep(exp, origin, lastType, steps, subSteps, lastBefore)
        return steps
    }

    /**
     * Rewrites the left side into a LinearExpression of (sign, constant part, variable part)
     * terms. It works on a copy; eq.lhs is only flagged. A product first has its denominators
     * cleared (REMOVE_DENOMINATOR) and is re-simplified. Factors count as constant when they are
     * number leaves or listed in constants, and terms with equal variable parts are grouped by
     * adding their constant parts. With a in constants, 2x + a*x - 3 gives (2 + a) with x, and -3
     * with an empty variable part.
     */
    @JvmStatic
    @JvmName("solveForLinear")
    fun solveForLinearTypeEquation(
        solver: EquationSolver.Companion,
        eq: BinaryExpression,
        constants: List<ScaledNumber>
    ): StepResult<LinearExpression> {
        val steps = ArrayList<SolveStep>()
        val lhs = eq.lhs.copy()
        eq.lhs.flagged = true
        var sum = Expression(Kind.ADD)
        var oldStr = lhs.toString()
        when (lhs.kind) {
            Kind.MUL -> {
                if (lhs.getDenominators().size > 0) {
                    lhs.getDenominators().clear()
                    addStep(lhs, eq, StepType.REMOVE_DENOMINATOR, steps)
                    oldStr = lhs.toString()
                    solve(Settings, lhs)
                }
                when (lhs.kind) {
                    Kind.ADD -> sum = lhs
                    Kind.MUL, Kind.LEAF -> {
                        // The minus of a single product or leaf moves into the term's sign: -3x
                        // gives '-' with 3x.
                        val negative = lhs.isNegative()
                        if (negative) {
                            lhs.normalizeSign()
                        }
                        sum.terms.add(lhs pairWith (if (negative) '-' else '+'))
                    }
                    else -> {
                    }
                }
            }
            Kind.ADD -> sum = lhs
            Kind.LEAF -> {
                val negative = lhs.isNegative()
                if (negative) {
                    lhs.normalizeSign()
                }
                sum.terms.add(lhs pairWith (if (negative) '-' else '+'))
            }
            else -> {
            }
        }
        if (oldStr != lhs.toString()) {
            addStep(lhs, eq, StepType.RE_WRITE, steps)
        }
        val rewritten = lhs.toString()
        val usedConstants = ArrayList<ScaledNumber>()
        // every term is split into (sign, constant part, variable part)
        val parts = ArrayList<Triple<Char, Expression, Expression>>()
        for ((value, sign) in sum.terms) {
            val constPart = Expression(Kind.MUL)
            val variablePart = Expression(Kind.MUL)
            if (value.kind == Kind.MUL) {
                for (x in value.getNumerators()) {
                    if (x.isLeaf() && constants.contains(x.getLeafValue()) && !usedConstants.contains(x.getLeafValue())) {
                        usedConstants.add(x.getLeafValue().copy())
                    }
                    // Number leaves and listed constants go to the constant part; other leaves and
                    // every non-leaf factor, such as (x+1), go to the variable part. Constants
                    // that are found are recorded once each for the LinearExpression.
                    if (x.isLeaf() && (x.getLeafValue().isNumber() || constants.contains(x.getLeafValue()) || !x.isLeaf())) {
                        constPart.getNumerators().add(x)
                    } else {
                        variablePart.getNumerators().add(x)
                    }
                }
                for (x in value.getDenominators()) {
                    if (x.isLeaf() && constants.contains(x.getLeafValue()) && !usedConstants.contains(x.getLeafValue())) {
                        usedConstants.add(x.getLeafValue().copy())
                    }
                    if (x.isLeaf() && (x.getLeafValue().isNumber() || constants.contains(x.getLeafValue()) || !x.isLeaf())) {
                        constPart.getDenominators().add(x)
                        continue
                    }
                    variablePart.getDenominators().add(x)
                }
            } else if (value.kind == Kind.LEAF) {
                if (value.isLeaf() && constants.contains(value.getLeafValue()) && !usedConstants.contains(value.getLeafValue())) {
                    usedConstants.add(value.getLeafValue().copy())
                }
                if (value.isLeaf() && (value.getLeafValue().isNumber() || constants.contains(value.getLeafValue()) || !value.isLeaf())) {
                    constPart.getNumerators().add(value)
                } else {
                    variablePart.getNumerators().add(value)
                }
            }
            // Both parts are solved so that equal variable parts print and compare alike in the
            // grouping below.
            solve(Settings, constPart)
            solve(Settings, variablePart)
            parts.add(Triple(sign, constPart, variablePart))
        }
        val grouped = HashMap<Expression, Expression>()
        for ((sign, constPart, variablePart) in parts) {
            var found = false
            // Grouping is decided by compareTo over the keys, not by hash lookup, so parts that
            // compare equal share a constant sum.
            for (key in grouped.keys) {
                if (key.compareTo(variablePart) != 0) {
                    continue
                }
                grouped[key]!!.terms.add(constPart pairWith sign)
                found = true
                break
            }
            if (!found) {
                val constSum = Expression(Kind.ADD)
                constSum.terms.add(constPart pairWith sign)
                grouped[variablePart] = constSum
            }
        }
        // A group with one entry keeps its sign; a group with several becomes '+' with a bracket
        // of signed constants. HashMap iteration order is unspecified, so the order of terms may
        // differ from the input.
        val terms = ArrayList<Triple<Char, Expression, Expression>>()
        for ((key, value) in grouped) {
            terms.add(
                if (value.terms.size > 1) Triple('+', value, key)
                else Triple(value.terms[0].second, value.terms[0].first, key)
            )
        }
        val linear = LinearExpression(terms, usedConstants)
        if (rewritten != linear.toString()) {
            addStep(linear, linear, StepType.RE_WRITE_LINEAR, steps)
        }
        return StepResult(linear, steps)
    }

    /**
     * Simplifies one product in place. A zero numerator makes it 0, and a zero denominator makes
     * it undefined; both end the call at once. Otherwise signs are gathered into one minus per
     * side, ones are removed, equal bases merge, negative powers move across the fraction bar,
     * common factors and number pairs cancel, numbers are multiplied into a coefficient, a power
     * on the whole product is pushed into its factors, and the overall sign goes to the numerator.
     * Steps are recorded only when origin is given.
     */
    @JvmStatic
    fun solveMultiplication(
        ps: Settings.Companion,
        exp: Expression,
        origin: Expression? = null
    ): ArrayList<SolveStep> {
        if (exp.kind != Kind.MUL) {
            return ArrayList()
        }
        simplifyComplexFractions(ps, exp)
        val numerators = exp.getNumerators()
        val denominators = exp.getDenominators()
        val steps = ArrayList<SolveStep>()
        for (x in numerators) {
            // Numerators are checked first, so 0/0 gives 0, not undefined.
            if (x.isLeaf() && x.getLeafValue() == ScaledNumber.ZERO) {
                exp.assignFrom(Expression(ScaledNumber(BigInteger.ZERO)))
                if (origin != null) {
                    addStep(exp, origin, StepType.MULTIPLICATION_BY_ZERO, steps)
                }
                return steps
            }
        }
        // Any zero denominator turns the whole product into Expression.UNDEFINED, which callers
        // detect with containsUndefined.
        for (x in denominators) {
            if (x.isLeaf() && x.getLeafValue() == ScaledNumber.ZERO) {
                exp.assignFrom(Expression.UNDEFINED)
                if (origin != null) {
                    addStep(exp, origin, StepType.DIVISION_BY_ZERO, steps)
                }
                return steps
            }
        }
        exp.toString()
        // The odd-negative test runs before normalizeSigns clears the signs, and makeFirstNegative
        // runs after removeOnes: [-1, 3, x] has one negative, becomes [1, 3, x], then [3, x], and
        // finally [-3, x].
        val negativeNumerator = hasOddNegativeCount(numerators)
        normalizeSigns(numerators)
        removeOnes(ps, numerators)
        if (negativeNumerator) {
            makeFirstNegative(numerators)
        }
        val negativeDenominator = hasOddNegativeCount(denominators)
        normalizeSigns(denominators)
        removeOnes(ps, denominators)
        if (negativeDenominator) {
            makeFirstNegative(denominators)
        }
        val beforePowers = exp.toString()
        val powerSteps = combineLikeBases(ps, numerators)
        powerSteps.addAll(combineLikeBases(ps, denominators))
        if (powerSteps.size > 0 && origin != null) {
            addStep(exp, origin, StepType.SIMPLIFY_POWERS, steps, doNotAddIf = beforePowers)
        }
        val beforeNegativePowers = exp.toString()
        // a negative power moves the factor to the other side of the fraction
        var i = -1
        while (true) {
            i++
            if (i >= numerators.size) {
                break
            }
            // x^-2 in the numerator becomes x^2 in the denominator, and the other way round; the
            // index steps back after each removal. Factors moved into the denominator are scanned
            // again by the second loop, but their powers are positive by then, so they stay.
            if (numerators[i].getPower().isNegative()) {
                numerators[i].getPower().normalizeSign()
                denominators.add(numerators[i])
                numerators.removeAt(i)
                i--
            }
        }
        var j = -1
        while (true) {
            j++
            if (j >= denominators.size) {
                break
            }
            if (denominators[j].getPower().isNegative()) {
                denominators[j].getPower().normalizeSign()
                numerators.add(denominators[j])
                denominators.removeAt(j)
                j--
            }
        }
        if (origin != null) {
            addStep(exp, origin, StepType.SOLVE_NEGATIVE_POWERS, steps, doNotAddIf = beforeNegativePowers)
        }
        val beforeReduce = exp.toString()
        cancelCommonFactors(ps, exp.getNumerators(), exp.getDenominators())
        val num = exp.getNumerators()
        val den = exp.getDenominators()
        var reduced = true
        // Rounds repeat until one finds nothing to cancel; each round first cancels common
        // factors, then reduces one number pair.
        while (reduced) {
            cancelCommonFactors(ps, num, den)
            reduced = false
            var a = -1
            outer@ while (true) {
                a++
                if (a >= num.size) {
                    break
                }
                // The first unpowered numerator number and the first unpowered denominator number
                // whose reduction changes them are replaced by the reduced pair, ones are removed,
                // and the round restarts because indices may have shifted: 6*x/(4*y) gives
                // 3*x/(2*y), and 6/3 gives 2/1, whose 1 is removed.
                if (num[a].kind == Kind.LEAF && num[a].getLeafValue().type == ScaledNumber.NumberKind.NUM && !num[a].isPower()) {
                    val numValue = num[a].getLeafValue()
                    var b = -1
                    while (true) {
                        b++
                        if (b >= den.size) {
                            break
                        }
                        if (den[b].kind == Kind.LEAF && den[b].getLeafValue().type == ScaledNumber.NumberKind.NUM && !den[b].isPower()) {
                            val denValue = den[b].getLeafValue()
                            // Reduced as a fraction, so decimals come out whole: 5/2.5 gives 2/1.
                            val reduction = reduceFraction(numValue.divideAsFraction(denValue)).first
                            if (ScaledNumber(reduction.numerator) != numValue || ScaledNumber(reduction.denominator) != denValue) {
                                num[a].setLeafValue(ScaledNumber(reduction.numerator))
                                den[b].setLeafValue(ScaledNumber(reduction.denominator))
                                val one = ScaledNumber.ONE
                                if (num[a].getLeafValue() == one) {
                                    num.removeAt(a)
                                }
                                if (den[b].getLeafValue() == one) {
                                    den.removeAt(b)
                                }
                                reduced = true
                                break@outer
                            }
                        }
                    }
                }
            }
        }
        if (origin != null) {
            addStep(exp, origin, StepType.REDUCE_FACTORS, steps, doNotAddIf = beforeReduce)
        }
        val beforeValues = exp.toString()
        // Numbers on each side are multiplied into one leading coefficient, and ones produced by
        // that are removed.
        combineCoefficients(ps, exp.getNumerators())
        combineCoefficients(ps, exp.getDenominators())
        removeOnes(ps, exp.getNumerators())
        removeOnes(ps, exp.getDenominators())
        if (origin != null) {
            addStep(exp, origin, StepType.SOLVE_MULTIPLICATION_VALUES, steps, doNotAddIf = beforeValues)
        }
        if (exp.isPower()) {
            // the power of the product is pushed into every factor
            val power = exp.getPower()
            // Each factor's power becomes its own power times the product's, both solved:
            // (x^2*y)^3 gives x^6*y^3. The product's own power is then reset to 1 and trivial
            // wrappers are removed.
            solve(Settings, power)
            for (x in numerators) {
                val product = Expression(Kind.MUL)
                product.getNumerators().add(x.getPower().copy())
                product.getNumerators().add(power.copy())
                solve(ps, product)
                x.setPower(product)
            }
            for (x in denominators) {
                val product = Expression(Kind.MUL)
                product.getNumerators().add(x.getPower().copy())
                product.getNumerators().add(power.copy())
                solve(ps, product)
                x.setPower(product)
            }
            exp.setPower(Expression(ScaledNumber.ONE))
            simplifyComplexFractions(ps, exp)
            solveState(ps, exp)
        }
        val beforeNegatives = exp.toString()
        // A minus on both sides cancels out; a minus only in the denominator moves to the
        // numerator: 3/(-4) gives -3/4.
        val numeratorNegative = hasOddNegativeCount(exp.getNumerators())
        val denominatorNegative = hasOddNegativeCount(exp.getDenominators())
        if (numeratorNegative && denominatorNegative) {
            normalizeSigns(exp.getNumerators())
            normalizeSigns(exp.getDenominators())
        } else if (denominatorNegative) {
            normalizeSigns(exp.getDenominators())
            makeFirstNegative(exp.getNumerators())
        }
        if (origin != null) {
            addStep(exp, origin, StepType.SIMPLIFY_NEGATIVES, steps, doNotAddIf = beforeNegatives)
        }
        return steps
    }

    /**
     * Parses expression text into an ExpressionNode tree by recursive splitting. The text is
     * checked for allowed characters and balanced brackets, implicit products are made explicit,
     * brackets around the whole text are stripped, signed operands of *, / and ^ are bracketed,
     * and bracketed groups are hidden behind placeholders. The flat text is then split at + and -,
     * otherwise at * and /, otherwise at ^, and each piece is parsed on its own with its operator
     * passed as the child's character.
     */
    @Throws(ExpressionException::class)
    fun evaluateToNode(companion: ExpressionNode.Companion, expStr: String, character: Char? = null): ExpressionNode {
        // Spaces are removed first, so "2 x" is read as "2x".
        var str = expStr.replace(" ", "")
        var depth = 0
        for (ch in str) {
            var valid = true
            // Letters, digits, ^ and the characters ( ) * + - . / are allowed; anything else, such
            // as '=', throws.
            if (!Character.isLetterOrDigit(ch) && ch != '^') {
                valid = when (ch) {
                    '(', ')', '*', '+', '-', '.', '/' -> true
                    else -> false
                }
            }
            if (!valid) {
                throw ExpressionException("'$ch' is not valid character")
            }
            // depth dropping below zero catches a closing bracket that comes too early, as in
            // ")(", before the final balance check.
            if (ch == '(') {
                depth++
            } else if (ch == ')' && --depth < 0) {
                throw ExpressionException("Unbalanced brackets")
            }
        }
        if (depth != 0) {
            throw ExpressionException("Unbalanced brackets")
        }
        // Every operator needs a value after it, so "2x+" is rejected rather than read as 2x.
        if (str.isNotEmpty() && str.last() in "+-*/^") {
            throw ExpressionException("'$str' ends with '${str.last()}', which needs a value after it")
        }
        // insert the implicit multiplication signs, e.g. 2x -> 2*x
        var i = -1
        while (true) {
            i++
            if (i >= str.length - 1) {
                break
            }
            val c = str[i]
            val next = str[i + 1]
            // Implicit products: 2x gives 2*x, x2 gives x*2, xy gives x*y, 2( gives 2*(, )x gives
            // )*x and )( gives )*(. Words split into single-letter factors, so ab gives a*b.
            // Digits next to digits or '.' are untouched, so 2.5 stays one number. Stepping i back
            // checks the pair again, now a letter or digit and '*', which does not match, so the
            // loop moves on.
            if (Character.isDigit(c) && Character.isLetter(next)
                || Character.isDigit(next) && Character.isLetter(c)
                || Character.isLetter(c) && Character.isLetter(next)
                || (Character.isLetter(c) || Character.isDigit(c)) && next == '('
                || (Character.isLetter(next) || Character.isDigit(next)) && c == ')'
                || c == ')' && next == '('
            ) {
                str = StringBuilder(str).insert(i + 1, '*').toString()
                i--
            }
        }
        val node = ExpressionNode(character)
        // strip brackets that enclose the whole string
        outer@ while (str.startsWith("(") && str.endsWith(")")) {
            val length = str.length
            var stripped = str
            var level = 0
            // A pair encloses the whole text only when the bracket opened at the start closes at
            // the last character. For (a)+(b) the first pair closes early and nothing is stripped;
            // for ((a+b)) both layers go over two rounds, and hasBrackets is set.
            for (j in 0 until length) {
                val ch = str[j]
                if (ch == '(') {
                    level++
                } else if (ch == ')' && --level == 0) {
                    if (j != stripped.length - 1) {
                        str = stripped
                        break@outer
                    }
                    stripped = stripped.substring(1, stripped.length - 1)
                    node.hasBrackets = true
                }
            }
            str = stripped
        }
        // a signed operand after '*', '/' or '^' is wrapped in brackets
        var k = -1
        while (true) {
            k++
            if (k >= str.length) {
                break
            }
            val op = str[k]
            if (op != '*' && op != '^' && op != '/') {
                continue
            }
            val start = k + 1
            // Stripping the outer brackets can leave the operator last, as in "(2*)".
            if (start == str.length) {
                throw ExpressionException("'$str' ends with '$op', which needs a value after it")
            }
            if (str[start] != '-' && str[start] != '+') {
                continue
            }
            // The operand runs up to the next top-level '+', '-', '*', '/' or the same operator.
            // "2*-3*x" becomes "2*(-3)*x", "x^-2*y" becomes "x^(-2)*y" and "x^-2" becomes "x^(-2)".
            k += 2
            // level counts brackets so that operators inside a bracketed part do not end the
            // operand.
            var level = 0
            while (k < str.length) {
                if (str[k] == '(') {
                    level++
                } else if (str[k] == ')') {
                    level--
                }
                if ((str[k] == op || str[k] == '*' || str[k] == '/' || str[k] == '-' || str[k] == '+') && level == 0) {
                    break
                }
                k++
            }
            str = str.substring(0, start) + "(" + str.substring(start, k) + ")" + str.substring(k)
        }
        // bracketed parts are replaced by {brace#n} placeholders
        val braces = ArrayList<String>()
        var open = 0
        var openIndex = 0
        var braceIndex = 0
        var p = -1
        var flat = str
        while (true) {
            p++
            if (p >= flat.length) {
                break
            }
            // Each top-level bracket group, brackets included, is stored in braces and replaced by
            // its placeholder, so + and - inside brackets are not split on: 2*(x+1)-(y) becomes
            // 2*{brace#0}-{brace#1}. The scan restarts from the start after each replacement,
            // because the text's length changed.
            if (flat[p] == '(') {
                val nextOpen = open + 1
                if (open == 0) {
                    openIndex = p
                }
                open = nextOpen
                continue
            }
            if (flat[p] == ')' && --open <= 0) {
                p++
                braces.add(flat.substring(openIndex, p))
                flat = flat.substring(0, openIndex) + "{brace#" + braceIndex + "}" + flat.substring(p)
                open = 0
                braceIndex++
                openIndex = 0
                p = -1
            }
        }
        val terms = ArrayList<Pair<String, Char>>()
        // The text is split at + and each part at -: the first piece of a part keeps '+', and
        // later pieces are subtracted. Empty pieces from a leading sign are dropped, so -x+3 gives
        // x with '-' and 3 with '+', and a-b-c gives a '+', b '-', c '-'.
        val parts = flat.split("+").filter { it.trim() != "" }
        for (part in parts) {
            if (!part.contains("-")) {
                terms.add(part pairWith '+')
                continue
            }
            var n = 0
            for (piece in part.split("-")) {
                if (piece.trim() != "") {
                    terms.add(piece pairWith (if (n == 0) '+' else '-'))
                }
                n++
            }
        }
        var singleBrace = false
        // A lone placeholder left as the only term, as in -(a+b), which gives {brace#0} with '-',
        // must take the sum path so its minus is kept; counting '#' tells it apart from
        // {brace#0}*{brace#1}.
        if (terms.size == 1 && (terms[0].first.startsWith("{") && terms[0].first.endsWith("}"))) {
            val count = terms[0].first.count { it == '#' }
            if (count == 1) {
                singleBrace = true
            }
        }
        // With at most one term and no '*' or '/', the text is either a power or a single operand.
        // "a^b^c" splits into three POW children at once. A plain operand keeps the default type
        // and only gets its text.
        // A lone negated power such as "-2^2" is a negated term, -(2^2), so it takes the sum path.
        if (!singleBrace && terms.size <= 1 && !(flat.startsWith("-") && flat.contains("^"))) {
            if (!flat.contains("*") && !flat.contains("/")) {
                if (flat.contains("^")) {
                    node.type = ExpressionNode.Type.POW
                    // Placeholders are restored before recursing; the closing brace in each
                    // placeholder keeps {brace#1} from matching inside {brace#10}. Children of a
                    // power get no character.
                    for (part in flat.split("^")) {
                        var value = part
                        var index = 0
                        for (q in braces) {
                            value = value.replace("{brace#$index}", q)
                            index++
                        }
                        node.children.add(evaluateToNode(companion, value))
                    }
                }
                node.text = str
                return node
            }
            // Split at * and then at /: the first piece of a part is multiplied and later ones are
            // divided, so a/b/c gives a '*', b '/', c '/', each parsed with that operator as its
            // character.
            node.type = ExpressionNode.Type.MUL
            val factors = ArrayList<Pair<String, Char>>()
            for (part in flat.split("*")) {
                if (!part.contains("/")) {
                    factors.add(part pairWith '*')
                    continue
                }
                var n = 0
                for (piece in part.split("/")) {
                    factors.add(piece pairWith (if (n == 0) '*' else '/'))
                    n++
                }
            }
            for ((factor, op) in factors) {
                var value = factor
                var index = 0
                for (q in braces) {
                    value = value.replace("{brace#$index}", q)
                    index++
                }
                node.children.add(evaluateToNode(companion, value, op))
            }
            node.text = str
            return node
        }
        // Sum path: each term is parsed with its sign as the child's character.
        node.type = ExpressionNode.Type.ADD
        for ((term, sign) in terms) {
            var value = term
            var index = 0
            for (q in braces) {
                value = value.replace("{brace#$index}", q)
                index++
            }
            node.children.add(evaluateToNode(companion, value, sign))
        }
        node.text = str
        return node
    }

    /**
     * Sign of a product of two signs: '+' with '-' in either order gives '-', and every other pair
     * gives '+'.
     */
    fun solveSign(ps: Settings.Companion, s1: Char, s2: Char): Char {
        if (s1 == '+' && s2 == '-' || s1 == '-' && s2 == '+') {
            return '-'
        }
        return '+'
    }

    fun asCoroutineDispatcher(executor: Executor): CoroutineDispatcher {
        return executor.asCoroutineDispatcher()
    }

    /**
     * Builds a number leaf from the decimal text of i, so -1 gives the leaf -1; determinant uses
     * it for cofactor signs.
     */
    @JvmStatic
    fun numberExpression(i: Int): Expression {
        return Expression(ScaledNumber("" + i, ScaledNumber.NumberKind.NUM))
    }

    @JvmStatic
    fun constantNode(i: Int): Expression {
        return numberExpression(i)
    }

    /**
     * Greatest common divisor of |x| and |y|. When one divides the other, the divisor is returned
     * at once. Otherwise the larger value is reduced by a multiple of the smaller, at least once,
     * until both are equal. For 12 and 18: b becomes 18-12 = 6, then a becomes 12-6 = 6, and 6 is
     * returned. gcd(0, y) returns |y|; a zero y reaches divides with a zero divisor, where
     * BigDecimal throws ArithmeticException.
     */
    @JvmStatic
    fun gcd(x: BigInteger, y: BigInteger): BigInteger {
        var a = x.abs()
        var b = y.abs()

        if (divides(a, b)) {
            return b
        }
        if (divides(b, a)) {
            return a
        }

        while (a.compareTo(b) != 0) {
            if (a > b) {
                var divisor = (a - b).divide(b)
                if (divisor.compareTo(BigInteger.ZERO) == 0)
                    divisor = BigInteger.ONE
                a = a.subtract(b * divisor)
            } else {
                var divisor = (b - a).divide(a)
                if (divisor.compareTo(BigInteger.ZERO) == 0)
                    divisor = BigInteger.ONE
                b = b.subtract(a * divisor)
            }
        }

        return a
    }

    /**
     * Creates the coroutine, intercepts it so it starts on the context's dispatcher, and resumes
     * it with Unit. A throwable while creating, intercepting or resuming is passed to completion
     * as a failed Result instead of being thrown to the caller.
     */
    fun <R, T> startCoroutineCancellable(
        block: Function2<R, Continuation<T>, Any?>,
        receiver: R,
        completion: Continuation<T>
    ) {
        try {
            intercepted(createCoroutineUnintercepted(block, receiver, completion)).resumeWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
        }
    }

    fun classSimpleName(value: Any): String {
        return value.javaClass.simpleName
    }

    /**
     * Runs block in the current thread until its first suspension. It returns COROUTINE_SUSPENDED
     * when block suspended, and coroutine then receives the result later; otherwise it returns the
     * result directly.
     */
    fun <T, R> startUndispatchedOrReturn(
        coroutine: Continuation<T>,
        receiver: R,
        block: Function2<R, Continuation<T>, Any?>
    ): Any? {
        return (block as suspend R.() -> T).startCoroutineUninterceptedOrReturn(receiver, coroutine)
    }

    /**
     * The identity hash code in hexadecimal, as Object.toString prints it; two objects can share
     * the same value.
     */
    fun hexAddress(value: Any): String {
        return Integer.toHexString(System.identityHashCode(value))
    }

    /**
     * Maps a KClass to its boxed Java class for primitives, so int gives java.lang.Integer and
     * void gives java.lang.Void; reference classes are returned as they are.
     */
    fun <T : Any> javaObjectType(kClass: KClass<T>): Class<T> {
        var jClass: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) {
            return jClass as Class<T>
        }
        when (jClass.name) {
            "double" -> jClass = java.lang.Double::class.java
            "int" -> jClass = java.lang.Integer::class.java
            "byte" -> jClass = java.lang.Byte::class.java
            "char" -> jClass = java.lang.Character::class.java
            "long" -> jClass = java.lang.Long::class.java
            "void" -> jClass = java.lang.Void::class.java
            "boolean" -> jClass = java.lang.Boolean::class.java
            "float" -> jClass = java.lang.Float::class.java
            "short" -> jClass = java.lang.Short::class.java
        }
        return jClass as Class<T>
    }

    /**
     * Rethrows the exception of a failed Result; successful Results and values that are not
     * Results pass through quietly.
     */
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) {
            result.getOrThrow()
        }
    }

    /**
     * Zero counts as '+'.
     */
    fun getSign(ps: Settings.Companion, i: BigInteger): Char {
        return if (i.compareTo(BigInteger.ZERO) >= 0) {
            '+'
        } else {
            '-'
        }
    }

    infix fun <A, B> A.pairWith(that: B): Pair<A, B> = Pair(this, that)

    /**
     * A handler in the context receives the exception. If the handler itself throws, both errors
     * are combined and passed to the coroutines' fallback handling, which is also used when there
     * is no handler.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        kotlinx.coroutines.handleCoroutineException(context, exception)
    }

    /**
     * Converts density-independent pixels to pixels using the display's density: 16dp at density
     * 2.0 gives 32px. The result is not rounded.
     */
    @JvmStatic
    fun dpToPx(dpValue: Float, context: Context): Float {
        val resources: Resources = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.displayMetrics)
    }

    /**
     * When the handler rethrew the same exception, it is returned unchanged. Otherwise a
     * RuntimeException caused by the handler's exception is returned, carrying the original
     * exception as suppressed.
     */
    fun wrapHandlerException(originalException: Throwable, thrownException: Throwable): Throwable {
        if (originalException === thrownException) {
            return originalException
        }
        val wrapped = RuntimeException("Exception while trying to handle coroutine exception", thrownException)
        addSuppressed(wrapped, originalException)
        return wrapped
    }

    /**
     * Keeps only the first entry the map's iterator yields; an empty map throws
     * NoSuchElementException.
     */
    fun <K, V> toSingletonMap(map: Map<out K, V>): Map<K, V> {
        val single = map.entries.iterator().next()
        return Collections.singletonMap(single.key, single.value)
    }

    /**
     * Registers handler on the job and returns a handle that removes it. With invokeImmediately
     * true, the handler runs at once if the job is already in the awaited state; with onCancelling
     * true, it fires when cancellation starts rather than at final completion.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun invokeOnCompletion(
        job: Job,
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: (Throwable?) -> Unit
    ): DisposableHandle {
        return job.invokeOnCompletion(onCancelling, invokeImmediately, handler)
    }

    /**
     * Reads and writes the shared useLatex flag through any factory, so setting it through one
     * factory changes printing for every caller.
     */
    @JvmStatic
    var Expression.Factory.isLatexMode: Boolean
        get() = useLatex
        set(value) {
            useLatex = value
        }

    /**
     * The same switch, for Kotlin callers that read and set it as functions; Java reaches the
     * property's own isLatexMode and setLatexMode.
     */
    internal fun isLatexMode(factory: Expression.Factory): Boolean {
        return factory.isLatexMode
    }

    internal fun setLatexMode(factory: Expression.Factory, value: Boolean) {
        factory.isLatexMode = value
    }

    /**
     * Same read of useLatex as the property, as a static function for Java callers.
     */
    @JvmStatic
    fun getLatexMode(factory: Expression.Factory): Boolean {
        return factory.isLatexMode
    }

    /**
     * returns true if list has an odd number of negative leaf values
     */
    fun hasOddNegativeCount(list: List<Expression>): Boolean {
        var count = 0
        for (it in list) {
            if (it.isLeaf() && it.isNegative()) {
                count++
            }
        }
        return count % 2 == 1
    }

    fun tryRecover(coroutine: Continuation<*>, exception: Throwable): Throwable {
        return exception
    }

    /**
     * Accepts both Java whitespace and Unicode space characters, so the no-break space U+00A0,
     * which Character.isWhitespace rejects, counts too.
     */
    fun isWhitespace(c: Char): Boolean {
        return Character.isWhitespace(c) || Character.isSpaceChar(c)
    }

    /**
     * For an unpowered number leaf, returns its normalized mantissa, or the gcd of that with c
     * when c is given; any other expression gives 1. Folding it over a list, starting with null,
     * yields the gcd of the mantissas: 6 and then 4 give 2.
     */
    @JvmStatic
    fun commonFactorOf(a: Expression, c: BigInteger?): BigInteger {

        var multiple = BigInteger.ONE
        if (a.isLeaf() && a.getLeafValue().isNumber() && !(a.isPower())) {
            multiple = a.getLeafValue().getNormalizedMantissa()
            if (c != null)
                multiple = gcd(c, multiple)
        }

        return multiple
    }

    /**
     * a*b divided by their gcd: lcm(4, 6) = 24/2 = 12. The sign follows a*b, and lcm(0, b) is 0.
     */
    @JvmStatic
    fun lcm(a: BigInteger, b: BigInteger): BigInteger {
        return (a * b).div(gcd(a, b))
    }

    @JvmStatic
    fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

    /**
     * Adds a titled entry to the solution list; a step list with fewer than two entries is stored
     * as an empty list.
     */
    @JvmStatic
    @JvmName("addStepEntry")
    fun addSolutionStep(
        list: ArrayList<SolutionStep>,
        title: String,
        subtitle: String? = null,
        steps: ArrayList<SolveStep>? = null
    ) {
        list.add(SolutionStep(title, subtitle, if (steps == null || steps.size < 2) ArrayList() else steps))
    }

    /**
     * Only leaves are touched; negative sums and products keep their signs.
     */
    fun normalizeSigns(list: List<Expression>) {
        for (it in list) {
            if (it.isLeaf() && it.isNegative()) {
                it.normalizeSign()
            }
        }
    }

    /**
     * Skips self-suppression, which Throwable.addSuppressed rejects with IllegalArgumentException.
     */
    fun addSuppressed(throwable: Throwable, exception: Throwable) {
        if (throwable !== exception) {
            throwable.addSuppressed(exception)
        }
    }

    /**
     * HashMap capacity that holds expectedSize entries without resizing at the default load factor
     * of 0.75: 12 gives 12/0.75 + 1 = 17. Sizes below 3 get one extra slot, negative values pass
     * through unchanged, and from 2^30 upwards the result is Int.MAX_VALUE.
     */
    fun hashCapacity(expectedSize: Int): Int {
        if (expectedSize < 0) {
            return expectedSize
        }

        if (expectedSize < 3) {
            return expectedSize + 1
        }

        if (expectedSize < INT_MAX_POWER_OF_TWO) {
            return ((expectedSize / 0.75F) + 1.0F).toInt()
        }

        return Int.MAX_VALUE
    }

    /**
     * For a positive divisor the result lies in 0 until other: -7 floorMod 3 gives -1 + 3 = 2,
     * where % alone gives -1.
     */
    fun Int.floorMod(other: Int): Int {
        val r = this % other
        return if (r < 0) r + other else r
    }

    /**
     * Elements of context replace those in context1 that have the same key.
     */
    fun plusContext(context1: CoroutineContext, context: CoroutineContext): CoroutineContext {
        return context1.plus(context)
    }

    /**
     * Gives +1 for even numbers and -1 for odd ones; negative odd numbers also give -1, since -3 %
     * 2 is -1, which is not 0.
     */
    @JvmStatic
    val Int.alternatingSign: Int get() = if (this % 2 == 0) 1 else -1

    @JvmStatic
    fun alternatingSign(i: Int): Int {
        return i.alternatingSign
    }

    /**
     * Accepts radixes from 2 to 36 and throws IllegalArgumentException for any other value.
     */
    fun Int.checkRadix(): Int {
        if (this !in 2..36) {
            throw IllegalArgumentException("radix $this was not in valid range ${2..36}")
        }
        return this
    }

    /**
     * Closes a resource that may be null after use. A null receiver does nothing. Without an
     * earlier failure, errors from close propagate; with one, an error from close is attached to
     * cause as suppressed instead of replacing it.
     */
    fun Closeable?.closeFinally(cause: Throwable?) = when {
        this == null -> {}
        cause == null ->
            close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                addSuppressed(cause, closeException)
            }
    }

    /***
     * Removes from list every element that has a not yet matched equal element in other.
     */
    @JvmStatic
    fun removeCommonTerms(list: ArrayList<Expression>, other: ArrayList<Expression>) {
        // used lets each element of other match at most once, so [x, x, 2] minus [x] gives [x, 2].
        // other itself is not changed, and list is changed in place.
        val used = BooleanArray(other.size)
        var i = -1
        while (true) {
            i++
            if (i >= list.size) {
                return
            }
            var j = 0
            for (x in other) {
                if (!used[j] && list[i].compareTo(x) == 0) {
                    used[j] = true
                    list.removeAt(i)
                    i--
                    break
                }
                j++
            }
        }
    }

    /**
     * [removeCommonTerms], under the name ProductSimplifier calls.
     */
    @JvmStatic
    fun removeMatching(list: ArrayList<Expression>, other: ArrayList<Expression>) {
        removeCommonTerms(list, other)
    }

    fun min(a: Long, b: Long): Long = if (a > b) b else a

    /**
     * Removes every factor that isOne reports, in place; an emptied product list stands for 1
     * elsewhere in this object.
     */
    @JvmStatic
    fun removeOnes(ps: Settings.Companion, list: ArrayList<Expression>) {
        var i = -1
        while (true) {
            i++
            if (i >= list.size) {
                return
            }
            if (list[i].isOne()) {
                list.removeAt(i)
                i--
            }
        }
    }

    /**
     * Clamps into the range min..max: 5 with 0 and 3 gives 3. A range whose minimum exceeds its
     * maximum throws.
     */
    fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
        if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
        if (this < minimumValue) return minimumValue
        if (this > maximumValue) return maximumValue
        return this
    }

    /**
     * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. Values beyond the Int range
     * clamp to Int.MIN_VALUE or Int.MAX_VALUE, and NaN is rejected before that.
     */
    fun roundToInt(value: Float): Int {
        if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
        return Math.round(value)
    }

    /**
     * Only a Collection reports its size; for any other Iterable, default is returned without
     * iterating.
     */
    fun <T> collectionSizeOrDefault(iterable: Iterable<T>, default: Int): Int {
        return if (iterable is Collection<*>) iterable.size else default
    }

    fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

    /**
     * Wraps the exception as a failed Result, typed as Any so it can be stored as a raw result
     * state.
     */
    fun createFailure(exception: Throwable): Any {
        return Result.failure<Any>(exception)
    }

    /**
     * True when b divides a: divides(6, 3) is true and divides(3, 6) is false.
     * BigDecimal.remainder throws ArithmeticException when b is zero.
     */
    fun divides(a: BigInteger, b: BigInteger): Boolean {
        return (BigDecimal(a).remainder(BigDecimal(b))).compareTo(BigDecimal.ZERO) == 0
    }

    /**
     * Case-insensitive matching compares both upper and lower case, because some characters match
     * in only one of the two.
     */
    fun charsEqual(a: Char, b: Char, ignoreCase: Boolean): Boolean {
        if (a == b) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        if (Character.toUpperCase(a) == Character.toUpperCase(b)) {
            return true
        }
        return Character.toLowerCase(a) == Character.toLowerCase(b)
    }
}
