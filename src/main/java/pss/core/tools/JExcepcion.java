package pss.core.tools;

/**
 * The same coded exception as PssException, under the name the tools code uses.
 */
public class JExcepcion extends PssException {
	static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to PssException; getCode() returns the code given here.
	 */
	public JExcepcion(String code, String message) {
		super(code, message);
	}

	public JExcepcion(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
