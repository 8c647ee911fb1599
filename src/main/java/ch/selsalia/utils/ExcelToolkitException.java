/*
 * Checked exception declared by writeGroups. Each constructor passes its message and cause
 * straight to Exception.
 */
package ch.selsalia.utils;

public class ExcelToolkitException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcelToolkitException() {
		super();
	}

	public ExcelToolkitException(final String message) {
		super(message);
	}

	public ExcelToolkitException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ExcelToolkitException(final Throwable cause) {
		super(cause);
	}

}
