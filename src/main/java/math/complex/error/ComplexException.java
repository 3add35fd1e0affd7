/*
 * Checked exception carrying a message, thrown by Complex.divide for a zero divisor.
 */
package math.complex.error;

public class ComplexException extends Exception
{
    public ComplexException(String message)
    {
        super(message);
    }
}
