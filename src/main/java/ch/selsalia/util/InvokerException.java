package ch.selsalia.util;

/**
 * Thrown when a property cannot be read from an object.
 */
public class InvokerException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvokerException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
