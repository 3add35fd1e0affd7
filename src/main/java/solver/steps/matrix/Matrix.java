/*
 * Holds a grid of Expression cells with its row and column counts, read and written by index.
 */
package solver.steps.matrix;

import app.solver.steps.Expression;

public class Matrix {
    public Expression[][] cells;
    public int rows;
    public int cols;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.cells = new Expression[rows][cols];
    }

    /**
     * Uses the given array as is and takes the column count from the first row; an empty outer
     * array throws ArrayIndexOutOfBoundsException.
     */
    public Matrix(Expression[][] cells) {
        this.cells = cells;
        this.rows = cells.length;
        this.cols = cells[0].length;
    }

    public Expression get(int i, int j) {
        return cells[i][j];
    }

    public void set(int i, int j, Expression value) {
        cells[i][j] = value;
    }
}
