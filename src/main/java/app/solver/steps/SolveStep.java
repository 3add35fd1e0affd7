/*
 * Records one step of a solution as the expression reached and the kind of step taken, with child
 * steps nested beneath it. StepType supplies the label shown for each kind: a fixed phrase for
 * some kinds and, for the rest, the constant name turned into a sentence.
 */
package app.solver.steps;

import java.util.ArrayList;
import java.util.Locale;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SolveStep
{
    public StepType type;
    public Expression2 expression;
    public ArrayList<SolveStep> children;
 
    /**
     * children starts as an empty list, so getSubSteps returns null only after setSubSteps has
     * been given null.
     */
    public SolveStep(@NotNull final Expression2 expression, @NotNull final StepType type, @Nullable final String s)
    {
        super();
        this.expression = expression;
        this.type = type;
        this.children = new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Returns the live list, so adding to it changes this step's children directly.
     */
    public ArrayList<SolveStep> getSubSteps()
    {
        return children;
    }

    /**
     * Replaces the list by reference; later changes to the passed list show up here.
     */
    public void setSubSteps(final ArrayList<SolveStep> subSteps)
    {
        this.children = subSteps;
    }

    /**
     * Declaration order matters: toString picks labels by ordinal, so inserting or moving a
     * constant would attach the fixed labels to other kinds.
     */
    public enum StepType
    {
        ORIGINAL_EXP,
        SIMPLIFY_COMPLEX,
        SOLVE_MULTIPLICATION,
        SOLVE_NUM_DEN_PARTS,
        EXPANDING_ADDITIONS,
        SOLVE_ADDITION,
        REDUCE_COMMON_FACTORS,
        MAKE_COMMON_DENOMINATOR,
        EXTRACT_COMMON_FACTORS,
        MULTIPLICATION_BY_ZERO,
        DIVISION_BY_ZERO,
        SOLVE_DECIMALS_IN_DENOMINATOR,
        SOLVE_MULTIPLICATION_VALUES,
        REDUCE_FACTORS,
        SOLVE_NEGATIVE_POWERS,
        SIMPLIFY_POWERS,
        JUST_LHS,
        JUST_RHS,
        SOLVED_LHS,
        SOLVED_RHS,
        SOLVED_INTEGER_POWERS,
        SOLVE_BRACKETS,
        GROUP_REORDER,
        DECIMAL_TO_FRACTION,
        MOVE_RHS_TO_LHS,
        FACTORIZE,
        REMOVE_DENOMINATOR,
        RE_WRITE,
        RE_WRITE_LINEAR,
        SIMPLIFIED,
        MOVE_OTHER_TO_RHS,
        MOVE_DENOMINATOR_TO_RHS,
        MATRIX,
        MATRIX_EQUATION,
        SIMPLIFIED_EQUATIONS,
        MATRIX_A,
        MATRIX_B,
        MATRIX_INVERSE_A,
        ANSWER_MATRIX,
        SIMPLIFY_NEGATIVES;

        @Override
        @NotNull
        public String toString()
        {
            String latex;
            // Case numbers are ordinals: 0 ORIGINAL_EXP, 1 SIMPLIFY_COMPLEX, 2
            // SOLVE_MULTIPLICATION, 3 SOLVE_NUM_DEN_PARTS, 4 EXPANDING_ADDITIONS, 5
            // SOLVE_ADDITION, 16 to 19 the LHS and RHS kinds, 22 GROUP_REORDER, 24 MOVE_RHS_TO_LHS
            // and 28 RE_WRITE_LINEAR.
            switch (this.ordinal()) {
                default: {
                    // Underscores become spaces and the text is lower-cased with the root locale
                    // so it does not vary with the default locale, then the first letter is
                    // raised: MAKE_COMMON_DENOMINATOR becomes Make common denominator.
                    final String lowerCase = StringsKt.replace(super.toString(), "_", " ", false).toLowerCase(Locale.ROOT);
                    final char upperCase = Character.toUpperCase(lowerCase.charAt(0));
                    final String substring = lowerCase.substring(1);
                    latex = String.valueOf(upperCase) + substring;
                    break;
                }
                case 0: {
                    latex = "Original";
                    break;
                }
                case 1: {
                    latex = "Re-write expression";
                    break;
                }
                case 3: {
                    latex = "Solving";
                    break;
                }
                case 4: {
                    latex = "Distribute addition";
                    break;
                }
                case 5: {
                    latex = "Solve additions/ subtractions";
                    break;
                }
                // RE_WRITE, ordinal 27, has no case of its own and falls to the default, giving Re
                // write.
                case 22: {
                    latex = "Group for each individual terms";
                    break;
                }
                case 16: {
                    latex = "Take left hand side";
                    break;
                }
                case 17: {
                    latex = "Take right hand side";
                    break;
                }
                case 24: {
                    latex = "Move R.H.S to L.H.S";
                    break;
                }
                case 28: {
                    latex = "Rewrite equation";
                    break;
                }
                case 2: {
                    latex = "Solve multiplications/divisions";
                    break;
                }
                case 18: {
                    latex = "Solved L.H.S";
                    break;
                }
                case 19: {
                    latex = "Solved R.H.S";
                    break;
                }
            }
            return latex;
        }
    }
}
