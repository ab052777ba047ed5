package bg.melnonex.smartcontrols.interfaces;

/**
 * The listener interface for receiving iTableRowButtonClick events.
 * The class that is interested in processing a iTableRowButtonClick
 * event implements this interface. When the iTableRowButtonClick
 * event occurs, that object's appropriate method is invoked.
 *
 */
public interface ITableRowButtonClick {

	/**
	 * On row button clicked.
	 *
	 * @param rowInstance the row instance
	 * @param columnIndex the column index
	 */
	void onRowButtonClicked(Object rowInstance, int columnIndex);

}
