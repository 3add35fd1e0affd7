/*
 * Checked exception that carries only a message string.
 */
package solver.steps.matrix;

public class MatrixException extends Exception {
    public MatrixException(String message){
        super(message);
    }
}
