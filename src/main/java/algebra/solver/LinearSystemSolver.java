/*
 * Solves a square system of linear equations by the inverse-matrix method and records each stage
 * as a LaTeX step. solve takes the distinct variables from getVariables. It builds A from each
 * equation's coefficient of each variable and b from each negated constant term. It then forms the
 * cofactor matrix, its transpose (the adjugate) and A^{-1} as the adjugate times 1/det(A), and
 * multiplies A^{-1} by b. formatMatrix renders grids for the steps, and simplifyMatrix evaluates
 * copies of cells for display. The result pairs a variable-to-value map, sorted by
 * VariableComparator, with the step list.
 */
package algebra.solver;

import solver.steps.matrix.Matrix;
import app.solver.steps.Equation;
import app.solver.steps.Expression;
import app.solver.steps.Expression.NodeKind;
import app.solver.steps.ScaledNumber;
import app.solver.steps.SolveStep;
import app.solver.steps.StepUtilsKt;
import app.solver.ExpressionSolver;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class LinearSystemSolver {
    /**
     * Row i of A and of b comes from the equation at index i, so this list's order fixes the row
     * order; solve reads only the first n equations, n being the number of distinct variables, and
     * needs at least that many.
     */
    public final ArrayList<Equation> equations;

    public static final class Dimensions {
        public final int removedCount;
        public final boolean valid;

        public Dimensions(int removedCount, boolean valid) {
            this.removedCount = removedCount;
            this.valid = valid;
        }
    }

    public LinearSystemSolver(ArrayList<Equation> equations) {
        // Keeps the caller's list itself rather than a copy, so changes made to it before solve
        // runs are seen by solve.
        Intrinsics.checkParameterIsNotNull(equations, "list");
        this.equations = equations;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The declared return type is never produced; it lets a caller write throw rethrow(th) so
        // the branch counts as ending, while the erased cast lets checked throwables pass
        // unchanged.
        throw (T) th;
    }

    /**
     * Writes each cell's toDebugString, with " & " between cells and a double backslash between
     * rows but not after the last row. A maxCol of -1 means the first row's length; otherwise each
     * row is cut to maxCol cells, so {{a, b}, {c, d}} with maxCol 1 gives
     * \begin{bmatrix}a\\c\end{bmatrix}. An empty grid with maxCol -1 throws on data[0].
     */
    public final String formatMatrix(Expression[][] data, int maxCol) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        String latex = "\\begin{bmatrix}";
        if (maxCol == -1) {
            maxCol = data[0].length;
        }
        int rCount = 0;
        int cCount = 0;
        for (Expression[] row : data) {
            cCount = 0;
            Expression[] arr$ = row;
            int len$ = arr$.length;
            for (int i$ = 0; i$ < len$; i$++) {
                Expression e = arr$[i$];
                if (cCount == maxCol) {
                    break;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(latex);
                stringBuilder.append(e.toDebugString());
                latex = stringBuilder.toString();
                if (cCount < maxCol - 1) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(latex);
                    stringBuilder2.append(" & ");
                    latex = stringBuilder2.toString();
                }
                cCount++;
            }
            if (rCount != data.length - 1) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(latex);
                stringBuilder3.append("\\\\");
                latex = stringBuilder3.toString();
            }
            rCount++;
        }
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(latex);
        stringBuilder4.append("\\end{bmatrix}");
        return stringBuilder4.toString();
    }

    /**
     * Collects variables in order of first appearance: each term whose third component is not one
     * adds a copy of its leaf value, and contains (so equals) drops repeats. An equation that is
     * not solvable ends the scan with Equation.SolveException, which the catch passes on
     * unchanged.
     */
    public final ArrayList<ScaledNumber> getVariables() {
        try {
            ArrayList<ScaledNumber> allVarList = new ArrayList();
            for (Equation equation : this.equations) {
                if (equation.isSolvable()) {
                    ArrayList<ScaledNumber> varList = new ArrayList();
                    for (Triple term : equation.terms) {
                        if (!((Expression) term.getThird()).isOne()) {
                            varList.add(((Expression) term.getThird()).getLeafValue().copy());
                        }
                    }
                    for (ScaledNumber s : varList) {
                        if (!allVarList.contains(s)) {
                            allVarList.add(s);
                        }
                    }
                } else {
                    throw new Equation.SolveException();
                }
            }
            return allVarList;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns a new matrix of the same shape whose cells are copies of the input's, each reduced
     * in place by solveExpression, so the input cells stay as they were; the UNDEFINED fill is
     * overwritten cell by cell in the second pass.
     */
    public final Matrix simplifyMatrix(Matrix matrix) {
        Intrinsics.checkParameterIsNotNull(matrix, "matrix");
        Expression[][] simpified = new Expression[matrix.cells.length][];
        int length = simpified.length;
        for (int i = 0; i < length; i++) {
            simpified[i] = new Expression[matrix.cells[i].length];
            int length2 = simpified[i].length;
            for (int j = 0; j < length2; j++) {
                Expression.Factory expressionFactory = Expression.FACTORY;
                simpified[i][j] = Expression.UNDEFINED;
            }
        }
        Expression[][] expressionArr = matrix.cells;
        Intrinsics.checkExpressionValueIsNotNull(expressionArr, "matrix.data");
        length = expressionArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            Expression[] ei = expressionArr[i2];
            Intrinsics.checkExpressionValueIsNotNull(ei, "ei");
            int length3 = ei.length;
            for (int j2 = 0; j2 < length3; j2++) {
                Expression exp = ei[j2];
                simpified[i2][j2] = exp.copy();
                ExpressionSolver.solveExpression(Settings.DEFAULT, simpified[i2][j2]);
            }
        }
        return new Matrix(simpified);
    }

    /**
     * Steps are appended in this order: simplified equations, A, b, A^{-1}, the matrix equation,
     * the answer vector. When det(A) evaluates to zero it stops after b.
     */
    public final Pair<Map<ScaledNumber, Expression>, List<SolveStep>> solve() {
        String str;
        ArrayList<ScaledNumber> allVars = getVariables();
        Intrinsics.checkParameterIsNotNull(allVars, "$this$sort");
        // The sorted order becomes both the column order of A and the row order of the answer.
        if (allVars.size() > 1) {
            Collections.sort(allVars);
        }
        // A one-column grid of the variables, rendered once as the left-hand side of the last two
        // steps.
        Expression[][] fData = new Expression[allVars.size()][];
        int length = fData.length;
        for (int i = 0; i < length; i++) {
            ScaledNumber operator1;
            fData[i] = new Expression[1];
            for (int j = 0; j < 1; j++) {
                Expression.Factory expressionFactory = Expression.FACTORY;
                Object obj = allVars.get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "allVars[i]");
                operator1 = (ScaledNumber) obj;
                fData[i][j] = new Expression(operator1);
            }
        }
        String lhs = formatMatrix(fData, -1);
        int variables = allVars.size();
        ArrayList<SolveStep> steps = new ArrayList();
        str = "";
        int idx = 0;
        for (Equation equation : this.equations) {
            // Render the equation as LaTeX, then restore the previous mode.
            Expression.Factory factory = Expression.FACTORY;
            boolean latexMode = ExpressionSolver.getLatexMode(factory);
            ExpressionSolver.setLatexMode(factory, true);
            String equationString = equation.toString();
            ExpressionSolver.setLatexMode(factory, latexMode);
            str = str + equationString;
            // Equations are joined by a LaTeX line break, with none after the last.
            if (idx < this.equations.size() - 1) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(" \\\\");
                str = stringBuilder.toString();
            }
            idx++;
        }
        StepUtilsKt.addStringStep(steps, str, SolveStep.StepType.SIMPLIFIED_EQUATIONS, "");
        Expression[][] coefficient = new Expression[variables][];
        for (length = 0; length < variables; length++) {
            Equation equation2;
            coefficient[length] = new Expression[variables];
            for (int j = 0; j < variables; j++) {
                equation2 = (Equation) this.equations.get(length);
                Expression.Factory expressionFactory2 = Expression.FACTORY;
                Object obj2 = allVars.get(j);
                Intrinsics.checkExpressionValueIsNotNull(obj2, "allVars[j]");
                // Cell [i][j] is equation i's coefficient of variable j; the copy keeps A from
                // sharing objects with the equation.
                coefficient[length][j] = equation2.getCoefficient(new Expression((ScaledNumber) obj2)).copy();
            }
        }
        Matrix mX = new Matrix(coefficient);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("A = ");
        stringBuilder2.append(toLatexString$default(this, mX, 0, 1));
        StepUtilsKt.addStringStep(steps, stringBuilder2.toString(), SolveStep.StepType.MATRIX_A, "");
        // b is built n by n, every cell of row i holding equation i's constant term times -1 (a
        // constant of -7 gives 7). Only column 0 is shown and read into the result; the other
        // columns repeat it.
        coefficient = new Expression[variables][];
        for (length = 0; length < variables; length++) {
            coefficient[length] = new Expression[variables];
            for (int j = 0; j < variables; j++) {
                Expression constantTerm = ((Equation) this.equations.get(length)).getConstantTerm().copy();
                Expression.Factory expressionFactory3 = Expression.FACTORY;
                ScaledNumber operator1 = ScaledNumber.NONE;
                coefficient[length][j] = constantTerm.times(new Expression(new ScaledNumber("-1", ScaledNumber.NumberKind.NUM)));
            }
        }
        Expression[][] rawB = coefficient;
        // mb is a simplified copy used only for display; the product below uses the unsimplified
        // rawB.
        Matrix mb = simplifyMatrix(new Matrix(coefficient));
        Intrinsics.checkParameterIsNotNull(mb, "$this$toLatexString");
        Expression[][] expressionArr = mb.cells;
        Intrinsics.checkExpressionValueIsNotNull(expressionArr, "data");
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("b = ");
        stringBuilder3.append(formatMatrix(expressionArr, 1));
        StepUtilsKt.addStringStep(steps, stringBuilder3.toString(), SolveStep.StepType.MATRIX_B, "");
        ArrayList<ScaledNumber> arrayList = allVars;
        Expression expression;
        // Cofactor C[r][c] is (-1)^r times (-1)^c times the determinant of the minor without row r
        // and column c; for A = {{a, b}, {c, d}} this gives {{d, -c}, {-b, a}}.
        Matrix cofactors = new Matrix(mX.rows, mX.cols);
        for (int r = 0; r < mX.rows; r++) {
            for (int c = 0; c < mX.cols; c++) {
                try {
                    Matrix minor = ExpressionSolver.minor(mX, r, c);
                    expression = ExpressionSolver.constantNode(ExpressionSolver.alternatingSign(r)).times(ExpressionSolver.constantNode(ExpressionSolver.alternatingSign(c))).times(ExpressionSolver.determinant(minor));
                    cofactors.set(r, c, expression);
                } catch (Exception e) {
                    // a cofactor that cannot be computed leaves its cell unset
                }
            }
        }
        // The adjugate is the transpose of the cofactors. Worked through: A = {{1, 1}, {1, -1}}
        // gives adjugate {{-1, -1}, {-1, 1}} and det(A) = -2, so A^{-1} = {{1/2, 1/2}, {1/2,
        // -1/2}}; with b = {3, 1} the answer is x = 2, y = 1.
        Matrix adj = new Matrix(cofactors.cols, cofactors.rows);
        for (int r2 = 0; r2 < cofactors.rows; r2++) {
            for (int c2 = 0; c2 < cofactors.cols; c2++) {
                adj.set(c2, r2, cofactors.get(r2, c2));
            }
        }
        Expression.Factory expressionFactory4 = Expression.FACTORY;
        ScaledNumber scaledNumber = ScaledNumber.NONE;
        Expression one = new Expression(ScaledNumber.ONE);
        // The raw determinant stays unevaluated as the divisor in 1/det; only an evaluated copy is
        // tested for zero.
        Expression detRawA = ExpressionSolver.determinant(mX);
        Intrinsics.checkParameterIsNotNull(detRawA, "exp");
        // With a zero determinant A has no inverse and the equations have no unique solution. The
        // map of values is then empty.
        Expression detValue = detRawA.copy();
        ExpressionSolver.solveExpression(Settings.DEFAULT, detValue);
        if (detValue.isZero()) {
            return new Pair<>(new HashMap<>(), steps);
        }
        // invDet is a product node with numerator {1} and denominator {det(A)}, that is 1/det(A);
        // the null checks throw if the node's factor lists were not set up.
        Expression invDet = new Expression(NodeKind.MUL);
        expression = one.copy();
        ArrayList<Expression> numerator = invDet.mpNumerator;
        if (numerator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mpNumerator");
            throw null;
        }
        numerator.add(expression);
        expression = detRawA.copy();
        ArrayList<Expression> denominator = invDet.mpDenominator;
        if (denominator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mpDenominator");
            throw null;
        }
        denominator.add(expression);
        Matrix invA = new Matrix(adj.rows, adj.cols);
        for (int r3 = 0; r3 < adj.rows; r3++) {
            for (int c3 = 0; c3 < adj.cols; c3++) {
                // multiplyExpressionBy changes the adjugate cell in place and invA stores that
                // same object, so adj and invA end up sharing the scaled cells.
                ExpressionSolver.multiplyExpressionBy(Settings.DEFAULT, adj.cells[r3][c3], invDet);
                invA.set(r3, c3, adj.cells[r3][c3]);
            }
        }
        Intrinsics.checkExpressionValueIsNotNull(invA, "invA");
        // inv is a simplified copy for the A^{-1} step only; the product below reads invA's own
        // cells.
        Matrix inv = simplifyMatrix(invA);
        StringBuilder stringBuilder5 = new StringBuilder();
        stringBuilder5.append("A^{-1} = ");
        stringBuilder5.append(toLatexString$default(this, inv, 0, 1));
        StepUtilsKt.addStringStep(steps, stringBuilder5.toString(), SolveStep.StepType.MATRIX_INVERSE_A, "");
        Expression[][] coeffInv = invA.cells;
        Expression[][] rawB2 = rawB;
        // Cell [i][k] is the sum over j of A^{-1}[i][j] times b[j][k], evaluated by
        // solveExpression.
        Expression[][] answer = (Expression[][]) Array.newInstance(Expression.class, new int[]{variables, rawB2[0].length});
        int i2 = 0;
        while (i2 < coeffInv.length) {
            int i3 = 0;
            while (i3 < rawB2[0].length) {
                try {
                    ScaledNumber scaledNumber2 = ScaledNumber.NONE;
                    expression = new Expression(ScaledNumber.ZERO);
                    int j3 = 0;
                    while (j3 < coeffInv[0].length) {
                        expression = expression.plus(coeffInv[i2][j3].times(rawB2[j3][i3]));
                        j3++;
                    }
                    ExpressionSolver.solveExpression(Settings.DEFAULT, expression);
                    answer[i2][i3] = expression;
                } catch (Exception e) {
                    // A failed cell is printed and left null; a null in column 0 then makes the
                    // check in the result loop throw.
                    e.printStackTrace();
                }
                i3++;
            }
            i2++;
        }
        StringBuilder stringBuilder6 = new StringBuilder();
        stringBuilder6.append(lhs);
        stringBuilder6.append(" = A^{-1}.b");
        StepUtilsKt.addStringStep(steps, stringBuilder6.toString(), SolveStep.StepType.MATRIX_EQUATION, "");
        Intrinsics.checkExpressionValueIsNotNull(answer, "answer");
        StringBuilder stringBuilder7 = new StringBuilder();
        stringBuilder7.append(lhs);
        stringBuilder7.append(" = ");
        stringBuilder7.append(formatMatrix(answer, 1));
        StepUtilsKt.addStringStep(steps, stringBuilder7.toString(), SolveStep.StepType.ANSWER_MATRIX, "");
        Map<ScaledNumber, Expression> resultMap = new HashMap<>();
        int i4 = 0;
        // Row i of the answer is the value of allVars.get(i), matching the sorted order used for
        // A's columns.
        for (Expression[] row : answer) {
            ScaledNumber putVal = arrayList.get(i4);
            Intrinsics.checkExpressionValueIsNotNull(putVal, "allVars[i]");
            expression = row[0];
            Intrinsics.checkExpressionValueIsNotNull(expression, "answer[i][0]");
            resultMap.put(putVal, expression);
            i4++;
        }
        VariableComparator comparator = VariableComparator.INSTANCE;
        Intrinsics.checkParameterIsNotNull(resultMap, "$this$toSortedMap");
        Intrinsics.checkParameterIsNotNull(comparator, "comparator");
        TreeMap<ScaledNumber, Expression> treeMap = new TreeMap<>(comparator);
        treeMap.putAll(resultMap);
        return new Pair<>(treeMap, steps);
    }

    /**
     * When bit 0 of the mask i2 is set, i becomes -1 and formatMatrix shows the first row's full
     * width; solve always passes mask 1.
     */
    public static String toLatexString$default(LinearSystemSolver linearSystemSolver, Matrix matrix, int i, int i2) {
        if ((i2 & 1) != 0) {
            i = -1;
        }
        Intrinsics.checkParameterIsNotNull(matrix, "$this$toLatexString");
        Expression[][] data = matrix.cells;
        Intrinsics.checkExpressionValueIsNotNull(data, "data");
        return linearSystemSolver.formatMatrix(data, i);
    }
}
