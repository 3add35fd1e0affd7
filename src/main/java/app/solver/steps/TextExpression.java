/*
 * Wraps a plain string as an expression node whose toString prints exactly that text, defaulting
 * to an empty string.
 */
package app.solver.steps;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextExpression extends Expression2
{
    @NotNull
    public String text;

    public TextExpression() {
        this("");
    }

    public TextExpression(@NotNull final String text) {
        super();
        this.text = text;
    }

    /**
     * Only another TextExpression is copied from, by taking its string; any other kind is ignored
     * without error.
     */
    @Override
    public void assignFrom(@NotNull final Expression2 expression2) {
        if (expression2 instanceof TextExpression) {
            this.text = ((TextExpression)expression2).text;
            return;
        }
    }

    @Override
    @NotNull
    public Expression2 copy() {
        // A new node holding the same string, so a later assignFrom on either node leaves the
        // other unchanged.
        return new TextExpression(this.text);
    }

    @Override
    @Nullable
    public Expression2 findFlagged() {
        return null;
    }

    @Override
    @NotNull
    public String toString() {
        return this.text;
    }

}
