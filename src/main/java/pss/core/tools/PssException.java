package pss.core.tools;

/**
 * Checked exception that keeps the error code it was raised with.
 */
public class PssException extends Exception {
	static final long serialVersionUID = 1L;

	/**
	 * Kept as passed, null included; it does not appear in the message.
	 */
	private final String code;

	public PssException(String code, String message) {
		super(message);
		this.code = code;
	}

	public PssException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
