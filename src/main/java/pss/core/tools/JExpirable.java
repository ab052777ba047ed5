package pss.core.tools;

/**
 * Something that stops being valid after a while.
 */
public interface JExpirable {

	/**
	 * Declared to throw JExcepcion, so every caller has to handle it even when an implementation
	 * never throws.
	 */
	boolean hasExpired() throws JExcepcion;
}
