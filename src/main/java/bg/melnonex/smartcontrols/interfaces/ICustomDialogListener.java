package bg.melnonex.smartcontrols.interfaces;

/**
 * The listener interface for receiving iCustomDialog events. The class that is
 * interested in processing a iCustomDialog event implements this interface.
 * When the iCustomDialog event occurs, that object's appropriate method is
 * invoked.
 * 
 * 
 */
public interface ICustomDialogListener {
	
	/**
	 * On finish edit dialog.
	 *
	 * @param requestCode the request code
	 * @param argRes the arg res
	 */
	void onFinishEditDialog(int requestCode,Object argRes);
	
	
}
