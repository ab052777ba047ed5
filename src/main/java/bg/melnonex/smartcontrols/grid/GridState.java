/*
 * Keeps the working state of a SmartGrid in one Serializable object: column definitions, rows
 * grouped under String keys with a saved snapshot of them, sort and grouping choices, display
 * settings and flags. The snapshot is written by saveSnapshot and read back only as fresh copies,
 * through getSnapshotRows or copySnapshotInto. Listener and view fields are transient, so they
 * come back null after deserialization. Most accessors are final and package-private, so only
 * classes in the grid package can change those fields.
 */
package bg.melnonex.smartcontrols.grid;

import android.view.View;
import android.view.ViewGroup;

import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.interfaces.ITableCellStyle;
import bg.melnonex.smartcontrols.interfaces.ITableMenuCommand;
import bg.melnonex.smartcontrols.interfaces.ITableOnInvalidInputListener;
import bg.melnonex.smartcontrols.interfaces.ITableRowButtonClick;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serializing a state also writes its non-transient fields, so ColumnData, the row elements T and
 * any extra data objects have to be Serializable for writeObject to succeed.
 */
public class GridState<T> implements Serializable{

	/**
	 * Changing this number makes states serialized with the old value fail to read back, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2674503832817452405L;
	/**
	 * Indicates that many rows may be selected at once.
	 */
	private boolean filterVisible = false;
	
	/*
	* Indicates if data was modified.
	*/
	private boolean modified = false;
	
	private ColumnData columnData = new ColumnData();
	
	private HashMap<String,ArrayList<T>> groupedRows;
	
	/**
	 * Created once and never replaced; with no setter, callers fill it through the map returned by
	 * getCellFormats.
	 */
	private HashMap<String,HashMap<String,String>> cellFormats = new HashMap<String,HashMap<String,String>>();
	
	/**
	 * Like cellFormats, this is filled only through the list returned by getExtraData.
	 */
	private ArrayList<Object> extraData = new ArrayList<Object>(); 
	
	/**
	 * Keep a snapshot of the original state of the data.
	 */
	private HashMap<String,ArrayList<T>> snapshotRows;
	
	private ArrayList<ColumnData> columns = new ArrayList<ColumnData>();
	
	private ColumnData sortColumn = null;
	
	private ArrayList<String> keys = null;
	
	private boolean groupingEnabled;
	
	/**
	 * Has no setter, so getSenderId returns 4321.
	 */
	private int senderId = 4321;
	
	/**
	 * Transient, like the other listener and view fields: after deserialization these read as null
	 * until set again.
	 */
	private transient ITableRowButtonClick rowButtonClickListener;

	/**
	 * Contain cells styling functionality
	 */
	private transient ITableCellStyle cellStyle;

	/**
	 * Listener of an invalid input cell validation.
	 */
	private transient ITableOnInvalidInputListener invalidInputListener;
	
	private transient ViewGroup prevRow = null;
	
	private transient View rootView = null;
	
	private String key = null;
	
	private transient ITableMenuCommand menuCommand = null;
	
	/**
	 * Built with the device's default locale at construction. The pattern gives a two-digit day
	 * and month, a four-digit year and 24-hour time with seconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
	
	private boolean allowEdit = false;
	
	private boolean locked = false;
	
	/**
	 * FilterBoxControl builds a text box for text columns unless this is FILTER_TYPE_DISTINCT,
	 * which gives a button instead.
	 */
	private int filterType = SmartGrid.FILTER_TYPE_TEXT;
	
	private ArrayList<Integer> expandedGroups = new ArrayList<Integer>();
	
	private String dateTimePicked;
	
	private String textViewBackUp = null;
	
	private ColumnData columnForGrouping = null;
	
	GridState(){
		new ArrayList<Object>();
		UUID.fromString("38400000-8cf0-11bd-b23e-10b96e4ef00d");
	}
	
	/**
	 * The multi-select flag is stored in filterVisible, and isMultiSelect reads that same field.
	 */
	final void setMultiSelect(boolean multiSelect) {
		this.filterVisible = multiSelect;
	}
	
	final boolean isMultiSelect() {
		return this.filterVisible;
	}
	
	final void setColumnData(ColumnData columnData) {
		this.columnData = columnData;
	}
	
	final ColumnData getColumnData() {
		return this.columnData;
	}
	
	final void setGroupedRows(HashMap<String,ArrayList<T>> groupedRows) {
		this.groupedRows = groupedRows;
	}
	
	final HashMap<String,ArrayList<T>> getGroupedRows() {
		return this.groupedRows;
	}
	
	/**
	 * Copies each list into a new one, so adding, removing or reordering rows in the given map
	 * later leaves the snapshot unchanged. The row objects are shared, so a change inside a row
	 * shows in both. The map must not be null.
	 */
	final void saveSnapshot(HashMap<String,ArrayList<T>> rows) {
		this.snapshotRows = new HashMap<String,ArrayList<T>>();
		for(Map.Entry<String, ArrayList<T>> entry : (rows.entrySet())) {
			ArrayList<T> temp = new ArrayList<T>();
			for(T element : entry.getValue()){
				temp.add(element);
			}
			this.snapshotRows.put(entry.getKey(), temp);
		}
	}
	
	/**
	 * Returns a fresh copy on each call, so callers may change it without touching the saved
	 * snapshot.
	 */
	final HashMap<String,ArrayList<T>> getSnapshotRows() {
		return copySnapshotInto(new HashMap<String,ArrayList<T>>());
	}
	
	/**
	 * Clears the target first, so a key present only in the target, such as "x", is gone
	 * afterwards; a null target gets a new map. saveSnapshot must have run first, as snapshotRows
	 * is null until then.
	 */
	final HashMap<String,ArrayList<T>> copySnapshotInto(HashMap<String,ArrayList<T>> targetContainer) {
		if(targetContainer == null) {
			targetContainer = new HashMap<String,ArrayList<T>>();
		}
		targetContainer.clear();
		for(Map.Entry<String, ArrayList<T>> entry : (this.snapshotRows.entrySet())) {
			ArrayList<T> temp = new ArrayList<T>();
			for(T element : entry.getValue()){
				temp.add(element);
			}
			targetContainer.put(entry.getKey(), temp);
		}
		return targetContainer;
	}
	
	final HashMap<String,HashMap<String,String>> getCellFormats() {
		return this.cellFormats;
	}
	
	final ArrayList<Object> getExtraData() {
		return this.extraData;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller change the state; the other
	 * collection getters work the same way, except the snapshot ones.
	 */
	public ArrayList<ColumnData> getColumns() {
		return this.columns;
	}
	
	final void setSortColumn(ColumnData column) {
		this.sortColumn = column;
	}
	
	final ColumnData getSortColumn() {
		return this.sortColumn;
	}
	
	final void setKeys(ArrayList<String> keys) {
		this.keys = keys;
	}
	
	final ArrayList<String> getKeys() {
		return this.keys;
	}
	
	public int getSenderId() {
		return this.senderId;
	}
	
	final void setRootView(View rootView) {
		this.rootView = rootView;
	}
	
	final View getRootView() {
		return this.rootView;
	}
	
	final void setKey(String key) {
		this.key = key;
	}
	
	final String getKey() {
		return this.key;
	}
	
	/**
	 * Sets the button click listener.
	 * @param rowButtonClickListener - the listener
	 */
	final void setRowButtonClickListener(
            ITableRowButtonClick rowButtonClickListener) {
		this.rowButtonClickListener = rowButtonClickListener;
	}

	final ITableRowButtonClick getRowButtonClickListener() {
		return this.rowButtonClickListener;
	}
	
	/**
	 * Sets the cell style listener.
	 * @param styleListener - the listener
	 */
	final void setCellStyle(ITableCellStyle styleListener)
	{
		this.cellStyle = styleListener;
	}

	final ITableCellStyle getCellStyle()
	{
		return this.cellStyle;
	}

	public ITableOnInvalidInputListener getTableInvalidInputListener()
	{
		return this.invalidInputListener;
	}

	/**
	 * Set the callback listener of an invalid input cell validation.
	 */
	public void setTableInvalidInputListener(ITableOnInvalidInputListener onInvalidInputListener)
	{
		this.invalidInputListener = onInvalidInputListener;
	}
	
	final void setMenuCommand(ITableMenuCommand menuCommand) {
		this.menuCommand = menuCommand;
	}
	
	final ITableMenuCommand getMenuCommand() {
		return this.menuCommand;
	}
	
	final void setGroupingEnabled(boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}
	
	final boolean isGroupingEnabled() {
		return this.groupingEnabled;
	}
	
	final void setDateFormat(SimpleDateFormat format) {
		this.dateFormat = format;
	}
	
	final SimpleDateFormat getDateFormat() {
		return this.dateFormat;
	}
	
	public String getTextViewBackUpString() {
		return this.textViewBackUp;
	}
	
	public void setTextViewBackUpString(String textViewBackUp) {
		this.textViewBackUp = textViewBackUp;
	}
	
	public ColumnData getColumnForGrouping() {
		return this.columnForGrouping;
	}
	
	public void setColumnForGrouping(ColumnData column) {
		this.columnForGrouping = column;
	}
	
	final void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}
	
	final boolean isAllowEdit() {
		return this.allowEdit;
	}

	final boolean isLocked() {
		return this.locked;
	}
	
	final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public int getFilterType() {
		return this.filterType;
	}
	
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
	public ArrayList<Integer> getExpandedGroups() {
		return this.expandedGroups;
	}
	
	/**
	 * Replaces the list reference, so a list obtained earlier from getExpandedGroups is no longer
	 * the state's list.
	 */
	public void setExpandedGroups(ArrayList<Integer> expandedGroups) {
		this.expandedGroups = expandedGroups;
	}
	
	public String getDateTimePicked() {
		return this.dateTimePicked;
	}
	
	public void setDateTimePicked(String value) {
		this.dateTimePicked = value;
	}
	
	public ViewGroup getPrevRow() {
		return this.prevRow;
	}
	
	public void setPrevRow(ViewGroup prevRow) {
		this.prevRow = prevRow;
	}
}
