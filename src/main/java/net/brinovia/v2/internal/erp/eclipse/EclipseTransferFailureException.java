package net.brinovia.v2.internal.erp.eclipse;

// This exception indicates that the transfer communication with Eclipse
// failed. The underlying exception, if any, is kept for the caller.
public class EclipseTransferFailureException extends Exception
{
	/**
	 * Kept apart from the standard cause chain: getCause() returns null, so callers must use
	 * getInitialException().
	 */
	Exception initialException;

	public EclipseTransferFailureException(String message)
	{
		// Every message gets this prefix, so callers should not add their own.
		super("Eclipse ERP communication failure: " + message);
		initialException = null;
	}

	public EclipseTransferFailureException(String message, Exception ex)
	{
		super("Eclipse ERP communication failure: " + message);
		initialException = ex;
	}

	public Exception getInitialException()
	{
		return initialException;
	}

}
