package bg.melnonex.smartcontrols.interfaces;

import java.util.ArrayList;

/**
 * The listener interface for receiving iTableMenuCommand events. The class that
 * is interested in processing a iTableMenuCommand event implements this
 * interface. When the iTableMenuCommand event occurs, that object's appropriate
 * method is invoked.
 * 
 * 
 */
public interface ITableMenuCommand {

	/**
	 * On copy command.
	 *
	 * @param rowsInstances the rows instances
	 */
	void onCopyCommand(ArrayList<Object> rowsInstances);

}
