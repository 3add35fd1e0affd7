/*
 * Holds one rendered step as LaTeX text with an optional description, and grows a list of nested
 * sub-steps on demand.
 */
package app.solver.steps;

import java.util.ArrayList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LatexStep
{
    public ArrayList<LatexStep> subSteps;
    public final String mainLatex;
    public final String description;
    public ArrayList<LatexStep> steps;

    public LatexStep(@NotNull final String mainLatex, @Nullable final String description) {
        super();
        this.mainLatex = mainLatex;
        this.description = description;
    }

    /**
     * subSteps stays null until addSubSteps receives a non-empty list, so null, not an empty list,
     * marks a step without sub-steps.
     */
    public final boolean hasSubSteps()
    {
        return this.subSteps != null;
    }

    /**
     * Appends the given steps in order, creating the list on the first element; passing an empty
     * list leaves subSteps null.
     */
    public final void addSubSteps(@NotNull final ArrayList<LatexStep> steps) {
        for (final LatexStep latexStep : steps) {
            final ArrayList<LatexStep> target;
            if (this.hasSubSteps()) {
                target = this.subSteps;
            }
            else {
                target = new ArrayList<LatexStep>();
                this.subSteps = target;
            }
            target.add(latexStep);
        }
    }

}
