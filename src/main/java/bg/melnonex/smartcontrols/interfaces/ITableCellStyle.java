package bg.melnonex.smartcontrols.interfaces;

/**
 * The listener interface for receiving iTableCellStyle events.
 * The class that is interested in processing a iTableCellStyle
 * event implements this interface. When the iTableCellStyle
 * event occurs, that object's appropriate method is invoked.
 *
 */
public interface ITableCellStyle {
	
	/**
	 * On table cell style.
	 *
	 * @param rowInstance the row instance
	 * @param columnInstance the column instance
	 * @param columnName the column name
	 * @return the cell style
	 */
	Object onTableCellStyle(Object rowInstance, Object columnInstance,
			String columnName);
	

}
