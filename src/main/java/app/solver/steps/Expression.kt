/*
 * Represents an algebraic expression as a tree whose kind decides which fields hold data: a MUL
 * node keeps numerator and denominator factor lists, an ADD node keeps signed terms, a LEAF holds
 * one ScaledNumber, and an UNDEFINED node holds nothing. Any node can also carry a power, kept in
 * value while type is POWER. The companion parses a string into an ExpressionNode tree through
 * ExpressionSolver, and build converts that tree recursively into these nodes. times and plus work
 * on copies of their operands, while assignFrom, makePositive and negate change a node in place.
 * compareTo and compareStructure test structural equality, matching factor and term lists in any
 * order.
 */
package app.solver.steps

import algebra.solver.Settings
import app.solver.ExpressionSolver
import java.math.BigInteger

/** The parser's error under the name [Expression.FACTORY.parse] declares. */
typealias InvalidExpressionException = ExpressionException

class Expression(@JvmField var kind: NodeKind) : Expression2(), Comparable<Expression> {
    /**
     * When [type] is [OperatorKind.POWER], value holds the exponent.
     */
    var value: Any? = null

    var type: OperatorKind? =null
    /**
     * Set only for LEAF nodes, by the number constructor, build, assignFrom or copy; reading it on
     * any other kind throws UninitializedPropertyAccessException.
     */
    lateinit var leafValue: ScaledNumber
    /**
     * Allocated by init only when the node is built as MUL; a node that becomes MUL later gets its
     * lists from assignFrom or the setters.
     */
    lateinit var mpNumerator: ArrayList<Expression>
    @get:JvmName("getDenominator")
    lateinit var mpDenominator: ArrayList<Expression>
    /**
     * Each term's char is '+' or '-', as build and plus write it; the list is allocated for every
     * kind, so non-ADD nodes carry an empty one.
     */
    @JvmField
    var terms = ArrayList<Pair<Expression, Char>>()

    init {
        // Allocating the lists here lets copy and build add factors straight into a new MUL node.
        if (state == NodeKind.MUL) {
            mpNumerator = ArrayList()
            mpDenominator = ArrayList()
        }
    }

    constructor(n: ScaledNumber) : this(NodeKind.LEAF) {
        leafValue = n
    }

    /**
     * [leafValue] for Kotlin callers that use the accessor names; Java reaches the property's own
     * getLeafValue and setLeafValue.
     */
    internal fun getLeafValue(): ScaledNumber {
        return leafValue
    }

    internal fun setLeafValue(value: ScaledNumber) {
        leafValue = value
    }

    /**
     * The live numerator list of a MUL node; other kinds throw, as for [mpNumerator].
     */
    @JvmName("getNumerator")
    fun getNumerators(): ArrayList<Expression> {
        return mpNumerator
    }

    fun setNumerator(list: ArrayList<Expression>) {
        mpNumerator = list
    }

    fun setDenominator(list: ArrayList<Expression>) {
        mpDenominator = list
    }

    /** A leaf holding a constant (a letter). */
    fun isVariable(): Boolean {
        // The kind is checked first, so leafValue is never read on a node where it was not set.
        return kind == NodeKind.LEAF && leafValue.kind == ScaledNumber.NumberKind.CONST
    }

    /** A leaf holding a number. */
    fun isNumericLeaf(): Boolean {
        return kind == NodeKind.LEAF && leafValue.isNumber()
    }

    /** True when a power is set, even a power of one. */
    fun hasExponent(): Boolean {
        return type == OperatorKind.POWER
    }

    /** [kind] under its other name. */
    var state: NodeKind
        get() = kind
        set(value) {
            kind = value
        }

    /** [type] under its other name. */
    var tag: OperatorKind?
        get() = type
        set(value) {
            type = value
        }

    fun normalizeSign() {
        makePositive()
    }

    fun isPower(): Boolean {
        return hasNonOnePower()
    }

    fun getPower(): Expression {
        return getExponent()
    }

    fun getNumeratorTerms(): ArrayList<Expression> {
        return getFactors()
    }

    fun getDenominatorTerms(): ArrayList<Expression> {
        return getDenominators()
    }

    /**
     * multiply and add forward to times and plus, so both leave this node and the argument
     * unchanged.
     */
    fun multiply(multiplier: Expression): Expression {
        return times(multiplier)
    }

    fun add(exp: Expression): Expression {
        return plus(exp)
    }


    override fun findFlagged(): Expression? {
        if (this.flagged) {
            return this
        }
        when (this.state) {
            NodeKind.MUL -> {
                (mpNumerator + mpDenominator).firstOrNull { it.flagged }?.let {
                    return it
                }
                (mpNumerator + mpDenominator).forEach {
                    it.findFlagged()?.let {
                        return it
                    }
                }
            }

            NodeKind.ADD -> {
                // Same two passes for sums: first the terms themselves, then each term's subtree
                // in order.
                terms.map { it.first }.firstOrNull { it.flagged }?.let {
                    return it
                }
                terms.forEach {
                    it.first.findFlagged()?.let {
                        return it
                    }
                }
            }

            NodeKind.LEAF -> {}
            NodeKind.UNDEFINED -> {}
        }
        return null
    }

    fun isOne(): Boolean {
        return FACTORY.isOne(this)
    }

    // A product is one when it is empty or is one over one; a sum when it is a single positive one.
    fun FACTORY.isOne(exp: Expression): Boolean {
        when (exp.state) {
            NodeKind.MUL -> {
                // Recursion lets nested products count, so a MUL whose only numerator is a MUL
                // holding a leaf of one is one; any power on the node is ignored.
                if (exp.mpNumerator.size == 1 && isOne(exp.mpNumerator[0])) {
                    if (exp.mpDenominator.size == 0 || exp.mpDenominator.size == 1 && isOne(exp.mpDenominator[0])) {
                        return true
                    }
                }
                return exp.mpNumerator.size == 0 && exp.mpDenominator.size == 0
            }

            NodeKind.LEAF -> {
                return exp.leafValue == ScaledNumber.ONE
            }

            else -> {
                // Covers ADD and UNDEFINED: an UNDEFINED node has no terms, so it is never one.
                return exp.terms.size == 1 && isOne(exp.terms[0].first) && exp.terms[0].second == '+'
            }
        }
    }

    fun isNegative(): Boolean {
        when (this.state) {
            NodeKind.MUL -> {
                // Only the first leaf among the numerators decides the sign, so for -2·x the -2
                // makes the product negative; denominators are not looked at.
                mpNumerator.firstOrNull { it.state == NodeKind.LEAF }?.let {
                    return it.isNegative()
                }
            }

            NodeKind.ADD -> {
                // A sum counts as negative only when it has exactly one term marked '-'; a sum
                // with several terms is reported non-negative.
                if (terms.size == 1 && terms[0].second == '-')
                    return true
            }

            NodeKind.LEAF -> {
                return leafValue.isNegative()
            }

            NodeKind.UNDEFINED -> {}
        }
        return false
    }

    fun isZero(): Boolean {
        when (state) {
            NodeKind.MUL -> {
                // A product is zero only when it has exactly one numerator and that factor is
                // zero; denominators do not change the answer.
                if (mpNumerator.size != 1 || !mpNumerator[0].isZero()) {
                    return false
                }
            }

            NodeKind.ADD -> {
                // An empty sum counts as zero, and so does a sum whose single term is zero,
                // whatever its sign.
                if (terms.isNotEmpty() && (terms.size != 1 || !terms[0].first.isZero())) {
                    return false
                }
            }

            NodeKind.LEAF -> {
                // A leaf is zero only when it is an integer whose mantissa is zero.
                if (!leafValue.isInteger()) {
                    return false
                }
                if (leafValue.mantissa != BigInteger.ZERO) {
                    return false
                }
            }

            NodeKind.UNDEFINED -> return false
        }
        return true
    }


    fun containsUndefined(): Boolean {
        if (state == NodeKind.UNDEFINED){
            return true
        }
        if (state == NodeKind.ADD){
            terms.forEach {
                // Exponents held in value are not searched for undefined nodes.
                if (it.first.containsUndefined()){
                    return true
                }
            }
        }
        if (state == NodeKind.MUL){
            (mpNumerator + mpDenominator).forEach {
                if (it.containsUndefined()){
                    return true
                }
            }
        }
        return false
    }

    override fun assignFrom(newExp: Expression2) {
        // Anything that is not an Expression is ignored and the node stays as it was.
        if (newExp !is Expression) {
            return
        }
        state = newExp.state
        when (state) {
            NodeKind.MUL -> {
                // The lists are shared with newExp, not copied, so later changes to either node's
                // lists show in both; fields of the previous kind are left in place.
                mpNumerator = newExp.mpNumerator
                mpDenominator = newExp.mpDenominator
            }

            NodeKind.ADD -> {
                terms = newExp.terms
            }

            NodeKind.LEAF -> {
                leafValue = newExp.leafValue
            }

            NodeKind.UNDEFINED -> {}
        }
        // flagged is not carried over, unlike in copy.
        value = newExp.value
        type = newExp.type
    }

    fun makePositive() {
        when (state) {
            NodeKind.MUL -> {
                // Only the first leaf factor in the numerators is made positive, matching how
                // isNegative reads the sign.
                mpNumerator.firstOrNull { it.state == NodeKind.LEAF }?.makePositive()
            }

            NodeKind.LEAF -> {
                leafValue = leafValue.abs()
            }

            NodeKind.ADD -> {
                // Only a single-term sum is flipped to '+'; sums with several terms keep their
                // signs.
                if (terms.size == 1) {
                    val term = terms[0].first
                    terms.clear()
                    terms.add(Pair(term, '+'))
                }
            }

            NodeKind.UNDEFINED -> {}
        }
    }

    fun negate() {
        // Already-negative nodes are left as they are, so calling negate twice does not change the
        // sign back.
        if (isNegative()) {
            return
        }
        // A numeric leaf is multiplied by -1, while a constant gets a '-' prefixed to its text, so
        // constant x becomes -x.
        if (leafValue.isNumber()) {
            leafValue = leafValue.multiply(ScaledNumber(BigInteger("-1")))
        } else {
            leafValue.constant = "-" + leafValue.constant
        }
    }

    override fun toString(): String {
        return ExpressionSolver.expressionToString(FACTORY, this)
    }

    /**
     * Deep copy: child lists, terms and leaf value are copied recursively, and flagged is carried
     * over.
     */
    override fun copy(): Expression {
        val newExpression = Expression(state)
        newExpression.flagged = flagged
        when (state) {
            NodeKind.MUL -> {
                mpNumerator.forEach { n ->
                    newExpression.mpNumerator.add(n.copy())
                }
                mpDenominator.forEach { n ->
                    newExpression.mpDenominator.add(n.copy())
                }
            }

            NodeKind.ADD -> {
                terms.forEach {
                    newExpression.terms.add(Pair(it.first.copy(), it.second))
                }
            }

            NodeKind.LEAF -> {
                newExpression.leafValue = leafValue.copy()
            }

            NodeKind.UNDEFINED -> {}
        }
        // An exponent that is an Expression is copied too; any other value is shared with the
        // copy.
        if (value as? Expression != null) {
            newExpression.value = (value as Expression).copy()
        } else {
            newExpression.value = value
        }
        newExpression.type = type
        return newExpression
    }

    public fun termCount(): Int {
        return when(state){
            NodeKind.MUL -> {
                mpNumerator.size + mpDenominator.size
            }
            NodeKind.ADD -> {
                terms.size
            }
            NodeKind.LEAF -> {
                1
            }
            // An UNDEFINED node reports its terms count, which stays 0 unless terms were added to
            // it.
            NodeKind.UNDEFINED -> terms.size
        }
    }

    infix fun times(multiplier: Expression): Expression {
        // Both operands are copied first because the solver multiplies newExpression in place with
        // the default settings.
        val newExpression = this.copy()
        ExpressionSolver.multiplyExpressionBy(
            ps = Settings.DEFAULT,
            exp = newExpression,
            multiplier = multiplier.copy()
        )
        return newExpression
    }

    operator fun plus(exp: Expression): Expression {
        // Always builds a new two-term sum, even when an operand is itself a sum, so (a+b)+c nests
        // instead of flattening.
        val sum = Expression(NodeKind.ADD)
        sum.terms.add(Pair(this.copy(), '+'))
        sum.terms.add(Pair(exp.copy(), '+'))
        return sum
    }

    fun hasNonOnePower(): Boolean {
        if (type == OperatorKind.POWER) {
            // Casts value to Expression, so a POWER node must hold an Expression exponent here.
            if (!(value as Expression).isOne()) {
                return true
            }
        }
        return false
    }

    fun getExponent(): Expression {
        // Without a power a fresh leaf of one is returned; with a power the stored exponent itself
        // is returned, so changing it changes this node.
        if (type != OperatorKind.POWER) {
            return Expression(ScaledNumber.ONE)
        }
        return value as Expression
    }

    fun setPower(exp: Expression) {
        this.type = OperatorKind.POWER
        this.value = exp
    }

    fun getDenominators(): ArrayList<Expression> {
        if (state == NodeKind.MUL) {
            return mpDenominator
        }
        // A new empty list is returned for other kinds, so adding to it has no effect on the node.
        return arrayListOf()
    }

    fun isLeaf(): Boolean {
        return state == NodeKind.LEAF
    }

    @JvmName("factors")
    fun getFactors(): ArrayList<Expression> {
        if (state == NodeKind.MUL) {
            return mpNumerator
        }
        // For a non-product the node itself is its only factor: for a leaf x the result is [x].
        return arrayListOf(this)
    }

    fun toDebugString(): String {
        // The LaTeX mode belongs to FACTORY and so affects every expression; it is put back to its
        // previous value after the string is made.
        val originalMode = ExpressionSolver.isLatexMode(FACTORY)
        ExpressionSolver.setLatexMode(FACTORY, true)
        val str = toString()
        ExpressionSolver.setLatexMode(FACTORY, originalMode)
        return str
    }

    // True when every element of this list pairs with a distinct element of `new` under `p`, and none of `new` is left over.
    private fun <T> List<T>.matchPairs(new: List<T>, p: (T, T) -> Boolean): Boolean {
        // Matching is greedy first-fit: for this [a, b] and new [b, a], a takes new[1] and b takes
        // new[0]; lists of different sizes always fail, either on an unmatched element or on a
        // leftover index.
        val indexTaken = BooleanArray(new.size)
        this.forEach {
            var result = false
            for (i in new.indices) {
                if (indexTaken[i]) {
                    continue
                }
                if (p(it, new[i])) {
                    indexTaken[i] = true
                    result = true
                    break
                }
            }
            if (!result) {
                return false
            }
        }
        indexTaken.forEach {
            if (!it) {
                return false
            }
        }
        return true
    }

    /**
     * Returns 0 if `other` is structurally equal to this expression with the same exponent,
     * otherwise -1; leaves with equal exponents are ordered by their value.
     */

    override operator fun compareTo(other: Expression): Int {
        // Two nodes whose exponents are both one go straight to structural comparison; otherwise
        // the exponents are compared recursively, so x^2 against x^3 gives -1.
        if (getExponent().isOne() && other.getExponent().isOne()) {
            return compareStructure(other)
        }
        if (getExponent().compareTo(other.getExponent()) == 0) {
            return compareStructure(other)
        }
        return -1
    }

    fun compareStructure(other: Expression): Int {
        // Kinds and term counts must agree first, so a leaf never equals a one-factor product
        // holding the same leaf.
        if (state != other.state) {
            return -1
        }
        if (termCount() != other.termCount()) {
            return -1
        }
        if (state == NodeKind.LEAF) {
            // Only here can the result be positive, since leaves are ordered by
            // ScaledNumber.compareTo.
            return leafValue.compareTo(other.leafValue)
        }
        // Undefined nodes have no factor lists to compare.
        if (state == NodeKind.UNDEFINED) {
            return 0
        }
        if (state == NodeKind.ADD) {
            // Terms must match both structurally and in sign, so a+b equals b+a but not a-b.
            if (terms.matchPairs(other.terms) { a, b -> a.first.compareTo(b.first) == 0 && a.second == b.second }) {
                return 0
            }
            return -1
        }

        if (!mpNumerator.matchPairs(other.mpNumerator) { a, b -> a.compareTo(b) == 0 }) {
            return -1
        }
        if (!mpDenominator.matchPairs(other.mpDenominator) { a, b -> a.compareTo(b) == 0 }) {
            return -1
        }
        return 0
    }


    /** The type of [FACTORY], as Java callers declare it. */
    interface Factory

    /** [NodeKind]'s constants under the name Java callers use. */
    object Operation {
        @JvmField
        val ADD = NodeKind.ADD

        @JvmField
        val MUL = NodeKind.MUL
    }

    companion object FACTORY : Factory {
        @JvmField
        internal val UNDEFINED = Expression(NodeKind.UNDEFINED)

        @Throws(InvalidExpressionException::class)
        fun parse(str: String): Expression {
            // The string becomes an ExpressionNode tree first, and build then turns that tree into
            // Expression nodes.
            val node = ExpressionSolver.evaluateToNode(ExpressionNode.companion, str, null)
            return build(node)
        }

        fun build(node: ExpressionNode): Expression {
            val retVal: Expression
            if (node.childNodes.size == 0) {
                var numType = ScaledNumber.NumberKind.NUM
                retVal = Expression(NodeKind.LEAF)
                // A one-character label that is not a digit is a constant, so x is CONST and 7 is
                // NUM.
                if (node.label.length == 1 && !Character.isDigit(node.label[0])) {
                    numType = ScaledNumber.NumberKind.CONST
                }
                // A minus followed by one non-digit is a negated constant: -y is CONST, while -5
                // stays NUM.
                if (node.label.length == 2 && !Character.isDigit(node.label[1]) && node.label[0] == '-') {
                    numType = ScaledNumber.NumberKind.CONST
                }
                retVal.leafValue = ScaledNumber(node.label, numType)
            } else {
                if (node.type == ExpressionNode.NodeType.MUL) {
                    retVal = Expression(NodeKind.MUL)
                    node.childNodes.forEach { child ->
                        val destList = if(child.value == null || child.value != '/'){
                            retVal.mpNumerator
                        }else{
                            retVal.mpDenominator
                        }
                        destList.add(build(child))
                    }
                } else if (node.type == ExpressionNode.NodeType.POW) {
                    //The expression x^y^z = x^(y^z)
                    retVal = build(node.childNodes[0])
                    // Each built child becomes the exponent of the one before it, so for children
                    // x, y, z the node x holds y as its power and y holds z, and x is returned.
                    var currentExp = retVal
                    for (i in 1 until node.childNodes.size) {
                        val exp = build(node.childNodes[i])
                        currentExp.type = OperatorKind.POWER
                        currentExp.value = exp
                        currentExp = exp
                    }
                } else {
                    // Every remaining node kind is built as a sum, with each child marked '-'
                    // stored as a subtracted term.
                    retVal = Expression(NodeKind.ADD)
                    node.childNodes.forEach { child ->
                        retVal.terms.add(
                            Pair(
                                build(child),
                                if(child.value == null || child.value != '-'){
                                    '+'
                                }else{
                                    '-'
                                }
                            )
                        )
                    }
                }
            }
            return retVal
        }
    }

    /**
     * Selects which fields of an Expression hold data, as in the node-kind branches throughout the
     * class.
     */
    enum class NodeKind {
        MUL,
        ADD,
        LEAF,
        UNDEFINED
    }

}
