package ch.selsalia.utils;

/**
 * The FtpClientException class extends Exception.
 *
 */
public class FtpClientException extends Exception {
	private static final long serialVersionUID = -4599607529644910881L;
	private int id;
	private String exceptionCode;
	private FtpErrorCode errorCode;
	/**
	 * The cause is kept in this field instead of being passed to the superclass, so getCause below
	 * reads it. It stays null unless the four-argument constructor sets it.
	 */
	private Throwable cause = null;

	/**
	 * Default values: id -1, type NONE, exception code "empty", and no message or cause.
	 */
	public FtpClientException() {
		id =  -1;
		errorCode = FtpErrorCode.NONE;
		exceptionCode = "empty";
	}
	
	/**
	 * Constructs an FtpClientException.
	 * 
	 * @param id The identifier of the error.
	 * @param errorCode The type of error.
	 * @param message The detailed message of the error.
	 * @param e The cause of the error.
	 */
	public FtpClientException(int id, FtpErrorCode errorCode, String message, Throwable e) {
		super(message);
		this.id = id;
		this.errorCode = errorCode;
		exceptionCode = "empty";
		cause = e;
	}
	
	/**
	 * Returns a concatenated String representing this FtpClientException's message.
	 */
	public String toString() {
		// For id 2000 and message "Login failed" this gives "2000: Login failed". The class name
		// is left out.
		return this.id + ": " + getMessage();
	}
	
	/**
	 * Returns cause of this throwable or null if the cause does not exist.
	 */
	public Throwable getCause() {
		return cause;
	}

	/**
	 * Returns the id of the error.
	 * 
	 * @return id The identifier of the error.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the exception code of the error.
	 * 
	 * @return exceptionCode The exception code of the error.
	 */
	public String getExceptionCode() {
		return exceptionCode;
	}

	/**
	 * Returns the type of the error.
	 * 
	 * @return errorCode The type of the error.
	 */
	public FtpErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * Sets the error type.
	 * 
	 * @param errorCode The specific error type.
	 */
	public void setErrorCode(FtpErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
