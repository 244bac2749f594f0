package net.brinovia.v2.internal.erp.eclipse;

// This exception indicates that the transfer communication with Eclipse
// failed. The underlying exception, if any, is kept for the caller.
public class EclipseTransferRetryException extends Exception
{
	/**
	 * Kept apart from the standard cause chain: getCause() returns null, so callers must use
	 * getInitialException().
	 */
	Exception initialException;

	public EclipseTransferRetryException(String message)
	{
		// Uses the same prefix as EclipseTransferFailureException, so the message alone does not
		// tell the two apart.
		super("Eclipse ERP communication failure: " + message);
		initialException = null;
	}

	public EclipseTransferRetryException(String message, Exception ex)
	{
		super("Eclipse ERP communication failure: " + message);
		initialException = ex;
	}

	public Exception getInitialException()
	{
		return initialException;
	}

}
