/*
 * Checked exception that holds only the message given to its constructor.
 */
package net.brinovia.v2.internal.erp.eclipse;

public class EclipseSessionInvalidException extends Exception
{
    public EclipseSessionInvalidException(String message)
    {
        super(message);
    }
}
