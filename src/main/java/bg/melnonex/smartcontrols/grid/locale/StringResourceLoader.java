/*
 * Keeps the grid's texts in shared static fields, which stay null until loadStringsForLocale first
 * runs. Each call assigns all 22 fields, so calling it again is harmless. Every grid in the
 * process reads the same values.
 */
package bg.melnonex.smartcontrols.grid.locale;

/**
 * Texts shown by the grid and its dialogs. English is the only language held, so every country
 * code, including the empty one that Locale.ENGLISH gives, loads the English texts.
 */
public final class StringResourceLoader {
	/**
	 * Read directly by the grid and its dialogs, so they must be loaded before any of those is
	 * shown.
	 */
	public static String ACTIONS;
	public static String COPY;
	public static String COPY_SELECTED;
	public static String SELECT_ONE;
	public static String SELECT_MANY;
	public static String COLUMN_SIZE;
	public static String COPIED_CELL;
	public static String COPIED_TO_CLIPBOARD;
	public static String COLUMN_TO_GROUP;
	public static String NO_GROUPING;
	public static String COLUMNS;
	public static String CHOOSE;
	public static String RESIZE_COLUMNS;
	public static String COLUMN;
	public static String SIZE;
	public static String NO_VALUES;
	public static String ALL;
	public static String CHOOSE_FILTER;
	public static String BTN_OK;
	public static String GRID_GROUP_BY_DIALOG;
	public static String GRID_COLUMN_CHOOSER;
	public static String GRID_FILTER_BTN_TEXT;

	/**
	 * The country argument plays no part in the result; any value, including null, gives the same
	 * English texts.
	 */
	public static void loadStringsForLocale(String country) {
		ACTIONS = "Actions";
		COPY = "Copy";
		COPY_SELECTED = "Copy selected rows";
		SELECT_ONE = "Select one row";
		SELECT_MANY = "Select many rows";
		COLUMN_SIZE = "Column size";
		COPIED_CELL = "Copied cell";
		COPIED_TO_CLIPBOARD = "Copied to clipboard";
		COLUMN_TO_GROUP = "Column to group by";
		NO_GROUPING = "No grouping";
		COLUMNS = "Columns";
		CHOOSE = "Choose";
		RESIZE_COLUMNS = "Resize columns";
		COLUMN = "Column";
		SIZE = "Size";
		NO_VALUES = "No values";
		ALL = "All";
		CHOOSE_FILTER = "Choose filter";
		BTN_OK = "OK";
		GRID_GROUP_BY_DIALOG = "Group by...";
		GRID_COLUMN_CHOOSER = "Show/hide columns";
		GRID_FILTER_BTN_TEXT = "Filter...";
	}
}
