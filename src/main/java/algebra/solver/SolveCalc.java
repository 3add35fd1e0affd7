/*
 * Parses a list of input strings into expressions or equations, simplifies each one through
 * ExpressionSolver, and publishes display output into shared static fields. Those fields are
 * inputItems, answerLines, answers, stepsById, solutions and result. Several equations go to a
 * linear system solver once identical equations are dropped. A single input is either simplified
 * with a decimal suffix, solved by the quadratic formula, or isolated for its one variable through
 * eliminate. Every solve call first resets the list and map fields, then builds new values, and
 * assigns result last. Step ids come from idCounter, which both the per-item loop and nextId
 * advance and which solve never resets.
 */
package algebra.solver;

import app.solver.steps.BinaryExpression;
import app.solver.steps.ConstantComparator;
import app.solver.steps.Equation;
import app.solver.steps.Expression;
import app.solver.steps.ExpressionException;
import app.solver.steps.Fraction;
import app.solver.steps.LatexStep;
import app.solver.steps.ScaledNumber;
import app.solver.steps.SolveStep;
import app.solver.steps.StepUtilsKt;
import algebra.solver.Constants;
import algebra.solver.Settings;
import app.solver.ExpressionSolver;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in static fields, so INSTANCE and any other instance read and overwrite the same
 * results.
 */
public final class SolveCalc {
    /**
     * Assigned only as the final step of solve. While solve is running, or after it throws, this
     * still holds the previous call's value.
     */
    public static Result result;
    /**
     * Incremented before use, so the first id handed out is 1. It keeps growing across solve
     * calls, and item indexes and step ids share one sequence.
     */
    public static int idCounter;
    public static final SolveCalc INSTANCE = new SolveCalc();
    /**
     * Replaced at the start of every solve call with one item per input string, in input order.
     */
    public static List<InputItem> inputItems = CollectionsKt.emptyList();
    public static List<AnswerLine> answerLines = CollectionsKt.emptyList();
    public static List<Answer> answers = CollectionsKt.emptyList();
    /**
     * Keys are ids from nextId. Each Answer refers to its steps through the Integer half of its
     * stepsId pairs.
     */
    public static Map<Integer, ? extends List<LatexStep>> stepsById = MapsKt.emptyMap();
    /**
     * Filled with VariableSteps for equations that fit one shared set of at most two symbols;
     * empty otherwise.
     */
    public static List<? extends Solution> solutions = CollectionsKt.emptyList();

    /**
     * The result of the last solve call that reached its end, or null before any.
     */
    public static Result getResult()
    {
        return result;
    }

    /**
     * Also true after a call that ended with an ERROR result, because any non-null result counts.
     */
    public final boolean isValidated()
    {
        return result != null;
    }

    /**
     * Pre-increments the shared counter. For example, after two items were indexed 1 and 2, the
     * next call returns 3.
     */
    public final int nextId()
    {
        ++idCounter;
        return idCounter;
    }

    /**
     * Returns either " = " followed by a decimal approximation of exp, or an empty string, and
     * works on a copy so exp is untouched. A plain numeric value is turned into a fraction and
     * divided. A number leaf raised to a numeric fractional power is raised by the numerator and
     * then rooted by the denominator. Any other shape gets no decimal. Example: 3/4 divides to
     * 0.75, giving " = 0.75". A whole value such as 4/2 divides to 2 with scale 0 and gives "".
     */
    public final String formatResult(Expression exp)
    {
        Expression expression = exp.copy();
        // DECIMAL64 keeps 16 significant digits with half-even rounding. A MathContext is required
        // because a non-terminating quotient such as 1/3 would otherwise make divide throw
        // ArithmeticException.
        MathContext mc = MathContext.DECIMAL64;
        BigDecimal decimal = null;
        if(ExpressionSolver.isNumerical(expression)&&!expression.hasNonOnePower())
        {
            Fraction fraction = ExpressionSolver.toFraction(expression);
            decimal = new BigDecimal(fraction.numerator).divide(new BigDecimal(fraction.denominator),mc);
        }
        // Branches on the ordinal of the node kind
        else if(expression.kind.ordinal()==1) {
            for(Pair<Expression,Character> term:expression.copy().terms) {

            }
        }
        else if(expression.kind.ordinal()==2) {
            // Example: leaf 8 with exponent 2/3 gives x = 8^2 = 64 and degree 3, and nthRoot then
            // takes the cube root of 64.
            Expression exponent = expression.getExponent();
            if(expression.hasExponent()&&expression.getLeafValue().isNumber()&&
                    expression.hasNonOnePower()&&ExpressionSolver.isNumerical(exponent))
            {
                Fraction fraction = ExpressionSolver.toFraction(exponent);
                // With a MathContext, BigDecimal.pow also takes a negative exponent numerator.
                // intValue keeps only the low 32 bits of the numerator.
                BigDecimal x = new BigDecimal(expression.getLeafValue().toString()).pow(fraction.numerator.intValue(),mc);
                BigInteger degree = fraction.denominator;
                // A negative radicand or degree leaves decimal null, so the method returns ""
                // rather than calling nthRoot.
                if(degree.signum()>=0&&x.signum()>=0)
                {
                    decimal = ExpressionSolver.nthRoot(x,new BigDecimal(degree));

                }
            }
        }
        // Only values with a fractional part get a decimal suffix
        if(decimal!=null&&decimal.signum()!=0&&decimal.scale()>0&&decimal.stripTrailingZeros().scale()>0)
        {
            return " = "+decimal;
        }
        // Zero, integers and non-numeric shapes all give an empty suffix, so callers can append
        // the result without checking it.
        return "";
    }

    /**
     * Runs in fixed phases: build items, reset outputs, parse every item, simplify every parsed
     * item, then choose one output branch. consts is passed to solveForLinear for every equation
     * item. Any throwable escapes unchanged through sneakyThrow, including checked ones.
     */
    public final void solve(List<String> strList,List<ScaledNumber> consts)
    {
        try {
            ArrayList<InputItem> items = new ArrayList<>();
            for(String str:strList)
            {
                items.add(new InputItem(str));
            }
            // Every output is cleared before parsing starts, so a failing call never shows the
            // previous call's lines, answers, steps or solutions.
            inputItems = CollectionsKt.toList(items);
            answers = CollectionsKt.emptyList();
            answerLines = CollectionsKt.emptyList();
            stepsById = MapsKt.emptyMap();
            solutions = CollectionsKt.emptyList();
            Result newResult = null;
            // Each failure overwrites this, so only the message of the last failing item reaches
            // the ERROR result.
            String secondaryError=null;
            //Validate inputString within the list
            for(InputItem item:inputItems)
            {

                try{
                    String str = item.inputString;
                    BinaryExpression parsed;
                    if(StringsKt.contains(str,"=",false))
                    {
                        // Splitting "x+1=3" gives ["x+1", "3"]. Limit 0 keeps every part, so
                        // "a=b=c" gives three parts and is rejected below.
                        List<String> sides = StringsKt.split(str,new String[]{"="},false,0);
                        if(sides.size()>2)
                        {
                            // Thrown inside the try, so it is caught below and marks the item as
                            // an InputError.
                            throw new ExpressionException("More than one sum sign (=) detected");
                        }
                        Expression.FACTORY factory = Expression.FACTORY;
                        Expression lhs = factory.parse(sides.get(0));
                        Expression rhs = factory.parse(sides.get(1));
                        parsed = new BinaryExpression(lhs,rhs);
                    }
                    else
                    {
                        Expression lhs = Expression.FACTORY.parse(str);
                        // A null right side marks a plain expression. Later hasNoRhs checks use
                        // this to pick the expression or equation path.
                        parsed = new BinaryExpression(lhs,null);
                    }
                    item.original = parsed;
                    // simplified starts as a copy of the parsed form, so original keeps the input
                    // as parsed for the later hasNoRhs decision.
                    item.simplified = item.getOriginal().copy();
                }
                catch (Exception e)
                {
                    // After a parse failure, original and simplified may remain unset. Their
                    // getters would then throw, which is why the finally block checks status
                    // first.
                    item.error = e;
                    item.setStatus(InputItem.InputStatus.InputError);
                    secondaryError = item.inputString+" can\'t be validated: "+e.getMessage();
                }

                finally {
                    // The finally block runs after both success and failure. The status test
                    // limits simplification to items that parsed without error.
                    if (item.status == InputItem.InputStatus.NoError) try {
                        // Every parsed item gets simplification steps. Equations also get a linear
                        // solution whose Equation value is stored in item.solution and whose steps
                        // are appended.
                        List<SolveStep> steps = ExpressionSolver.solveEquation(Constants.DEFAULT,item.getSimplified());
                        if(!item.getSimplified().hasNoRhs())
                        {
                            StepResult<Equation> equationStepResult = ExpressionSolver.solveForLinear(Constants.DEFAULT,
                                                                                item.getSimplified(),
                                                                                consts);
                            item.solution = equationStepResult;
                            steps.addAll(equationStepResult.steps);
                        }
                        item.setSteps(StepUtilsKt.toDisplaySteps(steps));
                        // The index is drawn from the same counter as nextId, so indexes and step
                        // ids never collide.
                        ++idCounter;
                        item.index = idCounter;
                    } catch (Exception e) {
                        item.error = e;
                        item.setStatus(InputItem.InputStatus.SimplificationError);
                        // Unlike the parse error message, this one does not include the exception
                        // text.
                        secondaryError = item.inputString + " can\'t be validated";
                    }

                }
            }

            // Any failed item turns the whole call into an ERROR result carrying the last failing
            // item's message. No answer lines, steps or solutions are built.
            if(secondaryError!=null)
            {
                newResult=new Result(Result.ResultType.ERROR,secondaryError);
            }
            else
            {
                ScaledNumber.NumberKind nu = ScaledNumber.NumberKind.NUM;
                LineType mathtype = LineType.MATH;
                LineType textType = LineType.TEXT;
                // order collects the answer lines in display order, and steps maps ids to display
                // steps. Both are published together near the end.
                List<AnswerLine> order = new ArrayList<>();
                HashMap<Integer,List<LatexStep>> steps = new HashMap<>();
                // Zero items also take this branch. The non-empty test below then adds nothing, so
                // an empty input list ends with UNKNOWN_RESULT.
                if(inputItems.size()!=1)
                {
                    // The system path needs every item to be an equation. A plain expression mixed
                    // in leaves order empty and newResult null, which ends as UNKNOWN_RESULT.
                    boolean answer = true;
                    for(InputItem item:inputItems) {
                        if(item.getOriginal().hasNoRhs()) {
                            answer = false;
                            break;
                        }

                    }
                    if(answer&&!inputItems.isEmpty())
                    {
                        ArrayList<Equation> equationList = new ArrayList<>();
                        for(InputItem item:inputItems)
                        {
                            // solution is set for each equation here because reaching this branch
                            // means no item failed.
                            StepResult<Equation> equationStepResult = item.solution;
                            equationList.add(equationStepResult.value);
                        }
                        // allSolvable stays true only if every equation is solvable. Any unsolvable
                        // equation leads to just listing the simplified forms.
                        boolean allSolvable=true;
                        for(Equation e:equationList)
                        {
                            if(!e.isSolvable())
                            {
                                allSolvable=false;
                                break;
                            }
                        }
                        if(!allSolvable)
                        {
                            order.add(new AnswerLine(textType,"Simplified"));
                            for(InputItem item:inputItems)
                            {
                                BinaryExpression ex = item.getSimplified();
                                String s = ex.toStringWithFlag(true);
                                AnswerLine a = new AnswerLine(mathtype,s);
                                order.add(a);
                            }
                            newResult = Result.ANSWER_RESULT;
                        }
                        else
                        {
                            order.add(new AnswerLine(textType,"Linear equation set"));
                            LinearSystemSolver solver = new LinearSystemSolver(equationList);
                            //Remove redundancies
                            int redundantCount=0;
                            // Removes duplicates in place. For each index z, every other equation
                            // is compared with it. On a match the one at z is removed and z steps
                            // back, so the element shifted into z is checked too. Example: [A, A,
                            // B] removes index 0, giving [A, B] and a count of 1. The break right
                            // after remove ends the for-each before it can advance over the
                            // changed list.
                            for(int z=0;z<solver.equations.size();++z)
                            {
                                int y=0;
                                for(Equation equation:solver.equations)
                                {
                                    if(z!=y&&equation.compareTo(solver.equations.get(z))==0)
                                    {
                                        solver.equations.remove(z);
                                        --z;
                                        ++redundantCount;
                                        break;
                                    }
                                    ++y;
                                }
                            }
                            LinearSystemSolver.Dimensions dimensions;
                            // The system counts as valid only when the number of variables equals
                            // the number of equations left after duplicates are removed. Otherwise
                            // the result is UNKNOWN, with only the header and any eliminated-count
                            // message shown.
                            if(solver.getVariables().size()!=solver.equations.size())
                            {
                                dimensions = new LinearSystemSolver.Dimensions(redundantCount,false);
                            }
                            else
                            {
                                dimensions = new LinearSystemSolver.Dimensions(redundantCount,true);
                            }
                            if(dimensions.removedCount>0)
                            {
                                String message = dimensions.removedCount+" equation[s] eliminated due to exact same equations\n";
                                AnswerLine text = new AnswerLine(textType,message);
                                order.add(text);
                            }
                            if(dimensions.valid) {
                                // The first element maps each variable to its solved value, and
                                // the second holds the matrix steps.
                                Pair<Map<ScaledNumber, Expression>, List<SolveStep>> result = solver.solve();
                                String solvedString = "";
                                String stringEqs = "";
                                // Each variable adds a math line such as "x = 2", plus a decimal
                                // suffix from formatResult when the value is fractional. The lines
                                // are also joined with LaTeX line breaks into solvedString.
                                for(ScaledNumber var:result.getFirst().keySet())
                                {
                                    Object o = result.getFirst().get(var);
                                    Expression value = (Expression) o;
                                    String temp = var+" = "+value.toDebugString()+formatResult(value);
                                    AnswerLine a = new AnswerLine(mathtype,temp);
                                    order.add(a);
                                    solvedString+=temp+" \\\\ ";
                                }
                                for(InputItem item:inputItems)
                                {
                                    // Lists the simplified form of every input item, including any
                                    // duplicates that were removed from the solver.
                                    stringEqs += item.getSimplified().toStringWithFlag(true) + " \\\\ ";
                                }
                                int stepId = nextId();
                                steps.put(stepId,StepUtilsKt.toDisplaySteps(result.getSecond()));
                                // The step list is stored under stepId, and the Answer points to
                                // it with the label "by matrix".
                                answers = CollectionsKt.listOf(new Answer(stringEqs,solvedString,"Solved system of equations",CollectionsKt.listOf(new Pair<>("by matrix",stepId))));
                                newResult = Result.ANSWER_RESULT;
                                // No values: the equations are dependent or inconsistent.
                                if(result.getFirst().isEmpty())
                                {
                                    newResult = new Result(Result.ResultType.ERROR,"The equations have no unique solution");
                                }
                            }
                            else
                            {
                                newResult = Result.UNKNOWN_RESULT;
                            }
                        }
                    }
                }
                //Single Expression input
                else
                {
                    BinaryExpression original = inputItems.get(0).getOriginal();
                    BinaryExpression solution = inputItems.get(0).getSimplified();
                    // An input without "=" only gets simplified, with its decimal value appended.
                    if(original.hasNoRhs())
                    {
                        //Add Text
                        order.add(new AnswerLine(textType,"Simplify the expression"));
                        ExpressionSolver.isLatexMode(Expression.FACTORY);
                        String s = solution.toStringWithFlag(true);
                        if(solution.hasNoRhs())
                        {
                            if(!solution.hasNoRhs())
                            {
                                throw new BinaryExpression.BinaryExpressionException();
                            }
                            // Example: if the left side simplifies to 1/4, the line ends with " =
                            // 0.25".
                            s += formatResult(solution.lhs.copy());
                        }
                        AnswerLine a = new AnswerLine(mathtype,s);
                        order.add(a);
                        newResult = Result.ANSWER_RESULT;
                    }
                    else
                    {
                        // Group the variables by structure and collect their exponents
                        Equation eq = inputItems.get(0).solution.value;
                        // Each entry is a variable term including its power, for example x^2 and
                        // x.
                        List<Expression> variables = eq.sortedVariables();
                        List<Pair<Expression,ArrayList<Expression>>> quadraticTerms = new ArrayList<>();
                        // Terms whose structure compares equal are grouped together. A group's key
                        // is a copy with its power set to 1, and its list gathers each distinct
                        // exponent. Example: x^2 and x form one group x with [2, 1], while x and y
                        // form two groups.
                        for(Expression var:variables)
                        {
                            boolean found = false;
                            for(Pair<Expression,ArrayList<Expression>> el:quadraticTerms)
                            {
                                if(var.compareStructure(el.getFirst())==0)
                                {
                                    if(!(el.getSecond().contains(var.getExponent())))
                                    {
                                        el.getSecond().add(var.getExponent().copy());
                                    }
                                    found = true;
                                    break;
                                }
                            }
                            if(!found)
                            {
                                Expression expression = var.copy();
                                expression.setPower(new Expression(ScaledNumber.ONE));
                                quadraticTerms.add(new Pair<>(expression,CollectionsKt.arrayListOf(var.getExponent().copy())));
                            }
                        }
                        // Quadratic: one variable whose exponents are only 1 and 2, with 2 present
                        boolean isQuadratic = false;
                        // Only a single group can be quadratic. An exponent other than 1 or 2 sets
                        // false and stops the scan, and seeing 2 sets true. Example: [2, 1] gives
                        // true, [1] gives false, and [2, 3] gives false.
                        if(quadraticTerms.size()==1)
                        {
                            for(Expression exx:quadraticTerms.get(0).getSecond())
                            {
                                if(!exx.isOne()&&exx.compareTo(new Expression(new ScaledNumber("2",nu)))!=0)
                                {
                                    isQuadratic = false;
                                    break;
                                }
                                if(exx.compareTo(new Expression(new ScaledNumber("2",nu)))==0)
                                {
                                    isQuadratic=true;
                                }
                            }
                        }
                        // In the quadratic formula, one holds a (the squared term's coefficient),
                        // zero holds b (the linear coefficient), and two holds c (the constant
                        // term).
                        if(isQuadratic) {
                            Expression one=null;
                            // Replaced by the squared variable written with power 1, so the steps
                            // use the real variable name.
                            String varName = "x";
                            Expression zero=null;
                            for(Expression var:eq.sortedVariables())
                            {
                                if(var.getExponent().compareTo(new Expression(new ScaledNumber("2",nu)))==0)
                                {
                                    one = eq.getCoefficient(var);
                                    Expression varExpression = var.copy();
                                    varExpression.setPower(new Expression(ScaledNumber.ONE));
                                    varName = varExpression.toString();
                                }
                                else
                                {
                                    zero = eq.getCoefficient(var);
                                }
                            }
                            if(one==null)
                                throw new Exception("Quadratic variable not found");
                            if(zero==null)
                            {
                                // An equation with no linear term gets b = 0.
                                zero = new Expression(ScaledNumber.ZERO);
                            }
                            Expression two = eq.getConstantTerm();
                            // Holds "-b" for the numerator. A negative b is wrapped, so b = -3
                            // shows as "-(-3)". When b is zero the string is empty, leaving "\pm"
                            // at the front of the numerator.
                            String stringZero = "-"+(zero.isNegative() ? "("+zero+")" : zero.toString());
                            if(zero.isZero())
                                stringZero="";
                            ArrayList<SolutionStep> qSteps = new ArrayList<>();
                            ExpressionSolver.addStepEntry(qSteps,eq.toString(),
                                    "Simplified quadratic equation",null);
                            ExpressionSolver.addStepEntry(qSteps,"x=\\frac{-b\\pm \\sqrt{b^2-4ac}}{2a}",
                                    "Quadratic formula",null);
                            ExpressionSolver.addStepEntry(qSteps,"a = "+one+" \\\\"+"b= "+zero+" \\\\"+"c = "+two,
                                    "Extracting a,b and c",null);
                            ExpressionSolver.addStepEntry(qSteps,varName+"="+"\\frac{"+stringZero+
                                            "\\pm \\sqrt{"+"("+zero+")"+"^2"+"-4\\times "+one+"\\times "+two+"}}{2\\times "+one+"}",
                                    "Substituting values",null);
                            //Evaluate the delta
                            Expression delta = new Expression(Expression.NodeKind.ADD);
                            Expression first = new Expression(Expression.NodeKind.MUL);
                            first.getNumerator().add(zero.copy());
                            first.setPower(new Expression(new ScaledNumber("2",nu)));
                            Expression second = new Expression(Expression.NodeKind.MUL);
                            second.getNumerator().add(new Expression(new ScaledNumber("4",nu)));
                            second.getNumerator().add(one.copy());
                            second.getNumerator().add(two.copy());
                            delta.terms.add(new Pair<>(first,'+'));
                            delta.terms.add(new Pair<>(second,'-'));
                            //Denominator
                            Expression denominator = new Expression(Expression.NodeKind.MUL);
                            denominator.getNumerator().add(new Expression(new ScaledNumber("2",nu)));
                            denominator.getNumerator().add(one.copy());
                            //Solve the equation
                            boolean latexMode = ExpressionSolver.isLatexMode(Expression.FACTORY);
                            ExpressionSolver.setLatexMode(Expression.FACTORY,true);
                            // The step strings and zero tests that follow read delta after this
                            // call.
                            ArrayList<SolveStep> deltaSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,delta);
                            deltaSteps = StepUtilsKt.removeConsecutiveDuplicates(deltaSteps);
                            String deltaSqrt = "\\sqrt{"+delta+"}";
                            if(delta.isZero())
                            {
                                // A zero delta drops the root from the later step strings
                                // entirely.
                                deltaSqrt="";
                            }
                            ExpressionSolver.addStepEntry(qSteps,varName+"="+"\\frac{"+stringZero+
                                    "\\pm \\sqrt{"+delta+"}}{2\\times "+one+"}",
                                    "Solving delta",deltaSteps);
                            String stringAnswer;
                            //Check if delta is 0
                            if(delta.isZero()&&zero.isZero())
                            {
                                ExpressionSolver.addStepEntry(qSteps,varName+"_1="+varName+"_2=0","Answer",null);
                                stringAnswer = varName+"_1="+varName+"_2=0";
                            }
                            else
                            {
                                //Solve the denominator
                                ArrayList<SolveStep> denomSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,denominator);
                                denomSteps = StepUtilsKt.removeConsecutiveDuplicates(denomSteps);
                                ExpressionSolver.addStepEntry(qSteps,varName+"="+"\\frac{"+stringZero+
                                        "\\pm "+deltaSqrt+
                                        "}{"+denominator+"}","Solving denominator",denomSteps);
                                // The square root is expressed as delta raised to the power 1/2.
                                Expression sqrtBase = delta.copy();
                                sqrtBase.setPower(Expression.FACTORY.parse("1/2"));
                                // With b = 0 the roots are ±√delta / 2a, written as one \pm
                                // answer.
                                if(zero.isZero())
                                {
                                    Expression xAnswer = new Expression(Expression.NodeKind.MUL);
                                    xAnswer.getNumerator().add(sqrtBase.copy());
                                    xAnswer.getDenominator().add(denominator.copy());
                                    ExpressionSolver.addStepEntry(qSteps,varName+
                                            "=\\pm \\frac{"+deltaSqrt+"}{"+denominator+"}","Simplify",null);
                                    ArrayList<SolveStep> xAnswerSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,xAnswer);
                                    xAnswerSteps = StepUtilsKt.removeConsecutiveDuplicates(xAnswerSteps);
                                    ExpressionSolver.addStepEntry(qSteps,varName+"="+"\\pm "+xAnswer,"Answer",xAnswerSteps);
                                    stringAnswer = varName+"="+"\\pm "+xAnswer+INSTANCE.formatResult(xAnswer);
                                }
                                else if(delta.isZero())
                                {
                                    Expression xAnswer = new Expression(Expression.NodeKind.MUL);
                                    Expression numerator = new Expression(Expression.NodeKind.ADD);
                                    numerator.terms.add(new Pair<>(zero.copy(),'-'));
                                    xAnswer.getNumerator().add(numerator);
                                    xAnswer.getDenominator().add(denominator.copy());
                                    ExpressionSolver.addStepEntry(qSteps,varName+
                                            "="+xAnswer,null,null);
                                    ArrayList<SolveStep> xAnswerSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,xAnswer);
                                    xAnswerSteps = StepUtilsKt.removeConsecutiveDuplicates(xAnswerSteps);
                                    ExpressionSolver.addStepEntry(qSteps,varName+"="+xAnswer,"Answer",xAnswerSteps);
                                    stringAnswer = varName+"="+xAnswer+INSTANCE.formatResult(xAnswer);
                                }
                                else
                                {
                                    Expression xAnswer1 = new Expression(Expression.NodeKind.MUL);
                                    Expression numerator = new Expression(Expression.NodeKind.ADD);
                                    numerator.terms.add(new Pair<>(zero.copy(),'-'));
                                    numerator.terms.add(new Pair<>(sqrtBase.copy(),'+'));
                                    xAnswer1.getNumerator().add(numerator);
                                    xAnswer1.getDenominator().add(denominator.copy());
                                    Expression xAnswer2 = new Expression(Expression.NodeKind.MUL);
                                    Expression numerator2 = new Expression(Expression.NodeKind.ADD);
                                    numerator2.terms.add(new Pair<>(zero.copy(),'-'));
                                    numerator2.terms.add(new Pair<>(sqrtBase.copy(),'-'));
                                    xAnswer2.getNumerator().add(numerator2);
                                    xAnswer2.getDenominator().add(denominator.copy());
                                    ExpressionSolver.addStepEntry(qSteps,varName+
                                            "_1="+xAnswer1,null,null);
                                    ExpressionSolver.addStepEntry(qSteps,varName+
                                            "_2="+xAnswer2,null,null);
                                    ArrayList<SolveStep> x1AnswerSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,xAnswer1);
                                    x1AnswerSteps = StepUtilsKt.removeConsecutiveDuplicates(x1AnswerSteps);
                                    ArrayList<SolveStep> x2AnswerSteps = ExpressionSolver.solveExpression(Settings.DEFAULT,xAnswer2);
                                    x2AnswerSteps = StepUtilsKt.removeConsecutiveDuplicates(x2AnswerSteps);
                                    ExpressionSolver.addStepEntry(qSteps,varName+"_1="+xAnswer1,"Solved "+varName+"_1",x1AnswerSteps);
                                    ExpressionSolver.addStepEntry(qSteps,varName+"_2="+xAnswer2,"Solved "+varName+"_2",x2AnswerSteps);
                                    stringAnswer = varName+"_1="+xAnswer1+INSTANCE.formatResult(xAnswer1)+
                                            "\\\\"+varName+"_2="+xAnswer2+INSTANCE.formatResult(xAnswer2);
                                }
                            }
                            ExpressionSolver.setLatexMode(Expression.FACTORY,latexMode);
                            // Pairs the final LaTeX answer with the collected quadratic steps,
                            // which are then published under a new step id.
                            SolutionResult quadraticSteps = new SolutionResult(stringAnswer,qSteps);
                            order.add(new AnswerLine(textType,"Quadratic Equation solved"));
                            String value = quadraticSteps.answerLatex;
                            order.add(new AnswerLine(mathtype,value));
                            int stepId = nextId();
                            steps.put(stepId,CollectionsKt.toList(StepUtilsKt.toDisplaySteps(quadraticSteps.steps)));
                            // The Answer starts from the debug text of the left side and ends at
                            // the LaTeX answer.
                            answers = CollectionsKt.listOf(new Answer(solution.lhs.toDebugString(),
                                    quadraticSteps.answerLatex,
                                    "Solved Quadratic Equation",
                                    CollectionsKt.listOf(new Pair<>("By Equation",stepId))));
                            newResult = Result.ANSWER_RESULT;
                        }
                        else {
                            List<Expression> vars = eq.sortedVariables();
                            // With zero or several variables only the simplified forms are listed.
                            // Exactly one variable is isolated with eliminate.
                            if (vars.size() != 1) {
                                order.add(new AnswerLine(textType, "Simplified"));
                                for (InputItem item : inputItems) {
                                    String value = item.getSimplified().toStringWithFlag(true);
                                    order.add(new AnswerLine(mathtype, value));
                                }
                            } else {
                                //eliminate step by step
                                Expression var = vars.get(0);
                                Pair<BinaryExpression, List<SolveStep>> result = eliminate(eq, var);
                                BinaryExpression solvedEq = result.getFirst();
                                String value = "Solved for " + var;
                                order.add(new AnswerLine(textType, value));
                                value = solvedEq.toStringWithFlag(true);
                                order.add(new AnswerLine(mathtype, value));
                                int stepId = nextId();
                                steps.put(stepId, StepUtilsKt.toDisplaySteps(result.getSecond()));
                                //Add an Answer
                                boolean old = ExpressionSolver.isLatexMode(Expression.FACTORY);
                                ExpressionSolver.setLatexMode(Expression.FACTORY, true);
                                String start = eq.toString();
                                ExpressionSolver.setLatexMode(Expression.FACTORY, old);
                                String end = solvedEq.toStringWithFlag(true);
                                String explanation = "Solved for " + var;
                                answers = CollectionsKt.listOf(new Answer(start, end, explanation, CollectionsKt.listOf(new Pair<>("Solve", stepId))));
                            }
                        // Both the simplified-only case and the eliminated case report ANSWER.
                        newResult = Result.ANSWER_RESULT;
                        }
                    }
                }
                //Add answerLines and end
                // Collect equations whose symbols fit one shared set of at most two symbols
                ArrayList<ScaledNumber> sharedSymbols = new ArrayList<>();
                ArrayList<Pair<Equation, InputItem>> candidates = new ArrayList<>();
                // Each item with a solved Equation contributes its distinct symbols, sorted with
                // ConstantComparator. It becomes a candidate only with one or two symbols and no
                // constantVars. The first candidate seeds sharedSymbols. While only one symbol is
                // shared, a later candidate must contain it and adds its own. Once two are shared,
                // later candidates must be a subset. Example: [a] seeds [a], [a, b] widens it to
                // [a, b], and [c] is skipped.
                for(InputItem item:inputItems)
                {
                    StepResult<Equation> itemSolution = item.solution;
                    if(itemSolution!=null)
                    {
                        Equation equation = itemSolution.value;
                        if(equation!=null)
                        {
                            List<Expression> equationVariables = equation.sortedVariables();
                            ArrayList<ScaledNumber> symbols = new ArrayList<>();
                            for(Expression v:equationVariables)
                            {
                                symbols.addAll(equation.getSymbols(v));
                            }
                            ArrayList<ScaledNumber> distinct = new ArrayList<>();
                            for(ScaledNumber symbol:symbols)
                            {
                                if(!distinct.contains(symbol))
                                {
                                    distinct.add(symbol);
                                }
                            }
                            List<ScaledNumber> sorted = CollectionsKt.sortedWith(distinct,ConstantComparator.INSTANCE);
                            if(sorted.size()<=2&&!sorted.isEmpty()&&equation.constantVars.isEmpty())
                            {
                                if(sharedSymbols.size()<=1)
                                {
                                    // With no shared symbols yet, this always passes. With exactly
                                    // one, the candidate must contain it.
                                    if((sharedSymbols.size()!=1||!sorted.containsAll(sharedSymbols))&&!sharedSymbols.isEmpty())
                                    {
                                        continue;
                                    }
                                    for(ScaledNumber symbol:sorted)
                                    {
                                        if(!sharedSymbols.contains(symbol))
                                        {
                                            sharedSymbols.add(symbol.copy());
                                        }
                                    }
                                }
                                else if(!sharedSymbols.containsAll(sorted))
                                {
                                    continue;
                                }
                                candidates.add(new Pair<>(equation,item));
                            }
                        }
                    }
                }
                List<? extends Solution> found;
                if(!candidates.isEmpty()&&!sharedSymbols.isEmpty())
                {
                    ArrayList<VariableSteps> built = new ArrayList<>();
                    found = built;
                    for(Pair<Equation, InputItem> candidate:candidates)
                    {
                        Equation equation = candidate.getFirst();
                        InputItem item = candidate.getSecond();
                        // Every VariableSteps receives the same sharedSymbols list object together
                        // with its own item and equation.
                        built.add(new VariableSteps(this,sharedSymbols,item,equation));
                    }
                }
                else
                {
                    found = CollectionsKt.emptyList();
                }
                // The outputs are published only on the non-error branch. An ERROR call leaves
                // them as the reset empties.
                solutions = found;
                answerLines = CollectionsKt.toList(order);
                stepsById = MapsKt.toMap(steps);
                // No branch set a result, for example with zero items or with equations mixed with
                // plain expressions.
                if(null==newResult)
                {
                    newResult = Result.UNKNOWN_RESULT;
                }
            }
            // Assigned last, so if anything earlier throws, result keeps the previous call's value
            // while the other fields are already reset.
            result = newResult;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions as they are, such as the one for a missing quadratic
            // variable, without a throws clause. The throw keyword only satisfies flow analysis,
            // since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Isolates var by treating eq as the sum of each coefficient times its variable, plus the
     * constant term, equal to zero. First, coefficient·var is set equal to minus the constant and
     * minus every other term. Then both sides are divided by the coefficient, and finally that
     * quotient is simplified. Example: 2x + 4 gives 2x = -4, then x = -4/2, then x = -2. The three
     * steps are MOVE_OTHER_TO_RHS, MOVE_DENOMINATOR_TO_RHS and SIMPLIFIED, and only the last one
     * carries sub-steps.
     */
    public final Pair<BinaryExpression,List<SolveStep>> eliminate(Equation eq, Expression var)
    {
        Expression.NodeKind add = Expression.NodeKind.ADD;
        Expression.NodeKind mul = Expression.NodeKind.MUL;
        ArrayList<SolveStep> addedSteps = new ArrayList<>();
        Expression newRHS = new Expression(add);
        newRHS.terms.add(new Pair<>(eq.getConstantTerm().copy(),'-'));
        for(Expression v:eq.sortedVariables())
        {
            if(v.compareTo(var)!=0)
            {
                Expression variableTerm = new Expression(mul);
                Expression coefficient = eq.getCoefficient(v);
                variableTerm.getNumerator().add(coefficient.copy());
                variableTerm.getNumerator().add(v.copy());
                newRHS.terms.add(new Pair<>(variableTerm,'-'));
            }
        }
        Settings.Companion settings = Settings.DEFAULT;
        // The returned steps are not kept. newRHS is read after this call when building the
        // following forms.
        ExpressionSolver.solveExpression(settings,newRHS);

        Expression newExpression = new Expression(mul);
        Expression coefficient = eq.getCoefficient(var);
        newExpression.getNumerator().add(coefficient.copy());
        newExpression.getNumerator().add(var.copy());
        ExpressionSolver.simplifyComplexFractions(settings,newExpression);
        BinaryExpression solution = new BinaryExpression(newExpression,newRHS.copy());
        // Records the current form so the next step can show it as the form it came from.
        String solutionString =solution.toString();
        ExpressionSolver.addStep(solution,solution,SolveStep.StepType.MOVE_OTHER_TO_RHS,addedSteps,null,"",null);

        Expression finalSolution = new Expression(mul);
        // newRHS itself becomes the numerator, and the coefficient copy becomes the denominator.
        finalSolution.getNumerator().add(newRHS);
        finalSolution.getDenominator().add(coefficient.copy());
        ExpressionSolver.simplifyComplexFractions(settings,finalSolution);
        solution = new BinaryExpression(var.copy(),finalSolution.copy());
        ExpressionSolver.addStep(solution,solution,SolveStep.StepType.MOVE_DENOMINATOR_TO_RHS,addedSteps,null,solutionString,null);

        solutionString = solution.toString();
        // The simplification steps become sub-steps of the SIMPLIFIED entry, and the solution is
        // rebuilt from finalSolution after this call.
        ArrayList<SolveStep> finalSteps = ExpressionSolver.solveExpression(settings,finalSolution);
        solution = new BinaryExpression(var.copy(),finalSolution.copy());
        ExpressionSolver.addStep(solution,solution,SolveStep.StepType.SIMPLIFIED,addedSteps,finalSteps,solutionString,null);
        return new Pair<>(solution, CollectionsKt.toList(addedSteps));
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The base type for the entries of solutions. In solve, VariableSteps is the type that fills
     * the list.
     */
    public abstract static class Solution {
        public abstract String formatVariable(ScaledNumber variable);

        public abstract List<ScaledNumber> getVariables();
    }

    /**
     * An Error subclass with a fixed message, so it can be thrown without a throws clause.
     */
    public static final class NotValidatedException extends Error {
        public NotValidatedException() {
            super("The SolveCalc is not validated with expression");
        }
    }

    /**
     * One solved result for display. start and end are the text before and after solving,
     * explanation labels it, and each stepsId pair gives a label and an id into stepsById.
     */
    public static final class Answer {
        public final String start;
        public final String end;
        public final String explanation;
        public final List<Pair<String, Integer>> stepsId;

        public Answer(String start, String end, String explanation, List<Pair<String, Integer>> stepsId) {

            this.start = start;
            this.end = end;
            this.explanation = explanation;
            this.stepsId = stepsId;
        }

        @Override
        public boolean equals(Object tempAnswer) {
            // Same instance returns true at once. Otherwise all four fields must match, using
            // Intrinsics.areEqual, which also treats two nulls as equal.
            if(this!=tempAnswer)
            {

                if(tempAnswer instanceof Answer)
                {
                    Answer a = (Answer) tempAnswer;
                    return Intrinsics.areEqual(start, a.start)&&Intrinsics.areEqual(end, a.end)&&Intrinsics.areEqual(explanation, a.explanation)
                            &&Intrinsics.areEqual(stepsId, a.stepsId);
                }
                else
                    return false;
            }
            else
                return true;

        }

        @Override
        public int hashCode() {
            String start = this.start;
            // Combines the fields with the usual 31 multiplier, counting a null field as 0, so
            // equal Answers hash equally.
            int result = (start != null ? start.hashCode() : 0) * 31;
            String end = this.end;
            result = (result + (end != null ? end.hashCode() : 0)) * 31;
            String explanation = this.explanation;
            result = (result + (explanation != null ? explanation.hashCode() : 0)) * 31;
            List<Pair<String, Integer>> stepsId = this.stepsId;
            return result + (stepsId != null ? stepsId.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Answer(start=" + start + ", end=" + end + ", explanation=" + explanation
                    + ", stepsId=" + stepsId + ")";
        }
    }

    /**
     * One displayed line: MATH lines hold LaTeX and TEXT lines hold plain headings or messages.
     */
    public static final class AnswerLine {
        public final LineType lineType;
        public final String text;

        public AnswerLine(LineType type, String str) {

            this.lineType = type;
            this.text = str;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof AnswerLine) {
                    AnswerLine line = (AnswerLine) other;
                    if (Intrinsics.areEqual(lineType, line.lineType) && Intrinsics.areEqual(text, line.text)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            LineType lineType = this.lineType;
            int result = (lineType != null ? lineType.hashCode() : 0) * 31;
            String text = this.text;
            return result + (text != null ? text.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "AnswerLine(type=" + lineType + ", str=" + text + ")";
        }
    }

    public enum LineType {
        MATH,
        TEXT
    }

    /**
     * The outcome of a solve call. ANSWER_RESULT and UNKNOWN_RESULT are shared constants with no
     * text, while ERROR results carry the message of the last failing item or a system-level
     * reason.
     */
    public static final class Result {
        public static final Companion COMPANION = new Companion(null);
        public static final Result ANSWER_RESULT = new Result(ResultType.ANSWER, null, 2);
        public static final Result UNKNOWN_RESULT = new Result(ResultType.UNKNOWN, null, 2);
        public final ResultType type;
        public final String text;

        // Leaves the text empty
        public Result(ResultType type, String s, int mask) {
            this.type = type;
            this.text = null;
        }

        public Result(ResultType type, String text) {

            this.type = type;
            this.text = text;
        }


        public static enum ResultType {
            ANSWER,
            UNKNOWN,
            ERROR;

        }

        /**
         * Has no members and only mirrors the companion object's constructor shape.
         */
        public static final class Companion {
            public Companion(DefaultConstructorMarker constructorMarker) {
            }
        }
    }

    /**
     * Per-input state filled in during solve: the raw text, parsed and simplified forms, linear
     * solution, display steps, any error, an id and a status.
     */
    public static final class InputItem {
        public BinaryExpression original;
        public BinaryExpression simplified;
        public StepResult<Equation> solution;
        public ArrayList<LatexStep> steps;
        public Exception error;
        public final String inputString;
        /**
         * Stays -1 unless simplification succeeds, in which case it takes the next value of the
         * shared counter.
         */
        public int index = -1;
        /**
         * Starts as NoError. solve moves it to InputError on a parse failure or
         * SimplificationError on a solving failure, and only NoError items are simplified.
         */
        public InputStatus status;

        public InputItem(String inputString) {
            this.inputString = inputString;
            this.status = InputStatus.NoError;
        }

        /**
         * Throws if parsing never set the field, for example after an InputError.
         */
        public final BinaryExpression getOriginal() {
            if (this.original != null) {
                return this.original;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("originalEqEx");
                throw null;
            }
        }

        /**
         * Throws if the field is unset, which happens when parsing failed before the copy was
         * made.
         */
        public final BinaryExpression getSimplified() {
            if (this.simplified != null) {
                return this.simplified;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("simplifiedEqEx");
                throw null;
            }
        }

        public final void setStatus(InputStatus status) {
            this.status = status;
        }

        public final void setSteps(ArrayList<LatexStep> steps) {
            this.steps=steps;
        }

        /**
         * Equality depends only on inputString, so two items built from the same text are equal
         * whatever their status or results.
         */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof InputItem) {
                    InputItem item = (InputItem) other;
                    if (Intrinsics.areEqual(inputString, item.inputString)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String inputString = this.inputString;
            return inputString != null ? inputString.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "InputItem(inputString=" + inputString + ")";
        }

        /**
         * NoError lets an item be simplified. InputError means parsing failed, and
         * SimplificationError means solving failed.
         */
        public static enum InputStatus {
            NoError,
            InputError,
            SimplificationError;

        }
    }


}
