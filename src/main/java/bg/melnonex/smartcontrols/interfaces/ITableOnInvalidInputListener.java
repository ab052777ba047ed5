package bg.melnonex.smartcontrols.interfaces;

/**
 * The listener interface for receiving ITableOnInvalidInput events. The class
 * that is interested in processing an invalid input event implements this
 * interface. When the invalid input event occurs, that object's appropriate
 * method is invoked.
 * 
 * 
 */
public interface ITableOnInvalidInputListener {

	/**
	 * On invalid input.
	 *
	 * @param ex the ex
	 * @return the boolean
	 */
	boolean onInvalidInput(IllegalArgumentException ex);

}
