/*
 * Builds a grouped, sortable, filterable table view over arbitrary row objects of type T, shown as
 * a header row, an optional filter row, an expandable list of groups and a footer row for
 * summaries. loadDataGrid discovers readable properties or public fields of the first row by
 * reflection, creates columns when none were added, builds header, footer and filter cells per
 * column, binds the columns and hands the rows to the shared GridState. Grouping, filtering,
 * sorting and column visibility all change that GridState and then rebuild the list adapter, with
 * DataGridHelper doing the grouping, filtering and footer summaries. The layout must exist before
 * any data call, so initLayout runs at the end of every constructor.
 */
package bg.melnonex.smartcontrols.grid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bg.melnonex.smartcontrols.R;
import bg.melnonex.smartcontrols.SmartFragmentManager;
import bg.melnonex.smartcontrols.dialogs.ContextMenuDialog;
import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.grid.components.DataBinding;
import bg.melnonex.smartcontrols.grid.components.SmartButtonColumn;
import bg.melnonex.smartcontrols.grid.components.SmartCheckBoxColumn;
import bg.melnonex.smartcontrols.grid.components.SmartExpandableListView;
import bg.melnonex.smartcontrols.grid.components.SmartGridFilterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridFooterCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridFooterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderRow;
import bg.melnonex.smartcontrols.grid.components.SmartLayoutParams;
import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.components.SmartSpinnerColumn;
import bg.melnonex.smartcontrols.grid.components.SmartTextColumn;
import bg.melnonex.smartcontrols.grid.components.SmartTextView;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;
import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;
import bg.melnonex.smartcontrols.interfaces.ITableCellStyle;
import bg.melnonex.smartcontrols.interfaces.ITableMenuCommand;
import bg.melnonex.smartcontrols.interfaces.ITableOnInvalidInputListener;
import bg.melnonex.smartcontrols.interfaces.ITableRowButtonClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * A LinearLayout whose child views and adapter all read the single GridState instance, so
 * replacing gridState in loadDataGrid switches every later operation to the loaded state.
 */
public class SmartGrid<T> extends LinearLayout {
	/**
	 * Vertical holder of the header, filter, list and footer rows; in the scrolling layout it sits
	 * inside the horizontal scroll view, otherwise directly in this view.
	 */
	private LinearLayout container;

	/*
	 * Flat layout, without the horizontal scroll view and the filter row
	 */
	private boolean flatLayout;

	/*
	 * Grid elements header row.. footer row
	 */
	SmartGridHeaderRow headerRow;

	/**
	 * Only created in the scrolling layout, so it stays null in the flat layout and most uses
	 * check for that.
	 */
	private SmartGridFilterRow filterRow;
	SmartGridFooterRow footerRow;
	ExpandableListView expandableList;

	/**
	 * Shared state passed to the adapter and filter controls: columns, grouped rows and their
	 * snapshot, group keys, expanded group positions, sort column, listeners and the date format.
	 */
	GridState<T> gridState;

	/**
	 * A value of -1 means no width was set from code or the table_width attribute.
	 */
	private int tableWidth = -1;

	// used to show the grid dialogs.
	FragmentManager fragmentManager = null;
	/**
	 * Kept from initLayout for dialogs, toasts and child views.
	 */
	private Context context;

	/**
	 * Instance helper for grouping and footer summaries; the filtering and header helpers are
	 * called statically on DataGridHelper.
	 */
	private DataGridHelper<T> dataHelper = null;

	/**
	 * Values compared against ColumnData.ColumnType when header cells are built and when a header
	 * click decides whether a column can be sorted.
	 */
	public static final int COLUMN_TYPE_TEXT = 0;
	public static final int COLUMN_TYPE_BUTTON = 1;
	public static final int COLUMN_TYPE_CHECKBOX = 2;
	public static final int COLUMN_TYPE_SPINNER = 3;

	/**
	 * Values accepted by setFilterType and stored in the GridState.
	 */
	public static final int FILTER_TYPE_TEXT = 30;
	public static final int FILTER_TYPE_DISTINCT = 31;

	/**
	 * Summary kinds for SmartTextColumn; automatically created text columns use SUMMARY_TYPE_NONE.
	 */
	public static final int SUMMARY_TYPE_NONE = 20;
	public static final int SUMMARY_TYPE_SUM = 21;
	public static final int SUMMARY_TYPE_MIN = 22;
	public static final int SUMMARY_TYPE_MAX = 23;
	public static final int SUMMARY_TYPE_AVG = 24;

	/**
	 * Plain code constructor: no XML attributes are read, so tableWidth stays -1 and the scrolling
	 * layout is built.
	 */
	public SmartGrid(Context context) {
		super(context);
		UUID id = UUID.fromString("965041d1-fc9a-48a3-854b-3036bfec2785");
		this.flatLayout = false;
		gridState = new GridState<T>();
		dataHelper = new DataGridHelper<T>();
		// default language is english
		StringResourceLoader.loadStringsForLocale(Locale.ENGLISH.getCountry());
		themeManager = new ThemeManager(context);
		initLayout(context);
	}

	/**
	 * XML constructor; attributes are read before initLayout so a table_width from XML is applied
	 * to the rows when they are created.
	 */
	public SmartGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		UUID id = UUID.fromString("965041d1-fc9a-48a3-854b-3036bfec2785");
		this.flatLayout = false;
		gridState = new GridState<T>();
		dataHelper = new DataGridHelper<T>();
		// default language is english
		StringResourceLoader.loadStringsForLocale(Locale.ENGLISH.getCountry());
		readAttributes(attrs);
		themeManager = new ThemeManager(context);

		initLayout(context);
	}

	/**
	 * flatLayout is assigned after readAttributes and before initLayout, because initLayout
	 * chooses between the flat and scrolling layouts from this field.
	 */
	protected SmartGrid(Context context, AttributeSet attrs, boolean flatLayout) {
		super(context, attrs);
		UUID id = UUID.fromString("965041d1-fc9a-48a3-854b-3036bfec2785");
		this.flatLayout = false;
		gridState = new GridState<T>();
		dataHelper = new DataGridHelper<T>();
		// default language is english
		StringResourceLoader.loadStringsForLocale(Locale.ENGLISH.getCountry());
		readAttributes(attrs);
		this.flatLayout = flatLayout;
		themeManager = new ThemeManager(context);
		initLayout(context);
	}

	/**
	 * Same as the constructor above, except the superclass is built without the attribute set, so
	 * only this class reads the attributes.
	 */
	protected SmartGrid(Context context, boolean flatLayout, AttributeSet attrs) {
		super(context);
		UUID id = UUID.fromString("965041d1-fc9a-48a3-854b-3036bfec2785");
		this.flatLayout = false;
		gridState = new GridState<T>();
		dataHelper = new DataGridHelper<T>();
		// default language is english
		StringResourceLoader.loadStringsForLocale(Locale.ENGLISH.getCountry());
		readAttributes(attrs);
		this.flatLayout = flatLayout;
		themeManager = new ThemeManager(context);
		initLayout(context);
	}

	/**
	 * Measures the grid from the table width and the heights of its header,
	 * filter, content and footer rows
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// tableWidth is -1 until set; the width measured for the content is used then.
		int desiredWidth = tableWidth == -1 ? getMeasuredWidth() : tableWidth;
		// Sum of the child row heights; a row that is null is skipped.
		int desiredHeight = 0;

		if (headerRow != null)
			desiredHeight += headerRow.getMeasuredHeight();

		if (filterRow != null)
			desiredHeight += filterRow.getMeasuredHeight();

		if (expandableList != null)
			desiredHeight += expandableList.getMeasuredHeight();

		if (footerRow != null)
			desiredHeight += footerRow.getMeasuredHeight();


		// Width and height are resolved independently; for example under AT_MOST 500 with a
		// desired width of 800 the width becomes 500, while with no limit it is 800.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this big
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			width = Math.min(desiredWidth, widthSize);
		} else {
			// Be whatever you want
			width = desiredWidth;
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this big
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Can't be bigger than...
			height = Math.min(desiredHeight, heightSize);
		} else {
			// Be whatever you want
			height = desiredHeight;
		}

		// MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	/**
	 * Created in each constructor before initLayout, since every row and cell is built with it.
	 */
	ThemeManager themeManager;

	/**
	 * Sets the color scheme of the grid.
	 */
	public void setColorScheme(int scheme) {
		// The new scheme is selected first so applyStyles restyles the rows and refreshes the
		// adapter with it.
		this.themeManager.selectColorScheme(scheme);
		applyStyles();
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}

	/**
	 * Reapplies the theme to the grid rows and content
	 */
	public void reloadGridTheme() {
		applyStyles();
	}

	/**
	 * Shows only rows containing the specified text and regroups the data
	 *
	 * @param searchText
	 *            - text to search by
	 */
	public void findText(final String searchText) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Filters against all columns, then regroups by the column the data is currently grouped
		// by and recomputes footer summaries over the remaining rows.
		DataGridHelper.filterRowsByText(
				searchText, gridState);
		groupData(gridState.getColumnData().Name);
		// recalculate summaries
		dataHelper.updateFooterSummaries(gridState, headerRow,
				footerRow);
	}

	/**
	 * Shows only rows whose value in the specified column matches the
	 * specified text and regroups the data
	 *
	 * @param searchText
	 *            - text to search by
	 * @param columnName
	 *            - name of the column to search in
	 */
	public void findText(final String searchText, final String columnName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// The single term is wrapped in a list and matched non-exactly, unlike the distinct-value
		// dialog which asks for exact matches.
		final List<String> result = new ArrayList<String>();
		result.add(searchText);
		filterByText(result, gridState, columnName, false);

	}
	/**
	 * Provides the user with current state of the grid.
	 *
	 * @return - gridState
	 */

	public GridState<?> saveGridState() {
		// Returns the live state object, not a copy, so changes made by the caller affect the
		// grid.
		return gridState;
	}

	/**
	 * Sets the default date format used within the grid.
	 *
	 * @param format
	 *            - Date formatting pattern (i.e.: "yyyy.MM.dd G 'at'
	 *            HH:mm:ss z" )
	 */
	public void setDateFormat(String format) {
		// A null or empty pattern leaves the previous format in place.
		if (format == null || format.isEmpty()) {
			return;
		} else {
			gridState.setDateFormat(new SimpleDateFormat(format, Locale.getDefault()));
		}
	}



	/**
	 * Requires the header, footer and list views to exist, so it can only run after initLayout has
	 * built the rows.
	 */
	public void setTableWidth(int width) {
		tableWidth = width;
		headerRow.setMinimumWidth(tableWidth);
		footerRow.setMinimumWidth(tableWidth);
		expandableList.setMinimumWidth(tableWidth);
	}

	/**
	 * Adds a text column to the grid, an edited column replaces the one at
	 * its index
	 */
	public void addColumn(final SmartTextColumn smartTextColumn) {
		addOrReplaceColumn(smartTextColumn);
	}

	/**
	 * Adds a checkbox column to the grid, an edited column replaces the one
	 * at its index
	 */
	public void addColumn(final SmartCheckBoxColumn smartCheckBoxColumn) {
		addOrReplaceColumn(smartCheckBoxColumn);
	}

	/**
	 * Adds a spinner column to the grid, an edited column replaces the one at
	 * its index
	 */
	public void addColumn(final SmartSpinnerColumn smartSpinnerColumn) {
		addOrReplaceColumn(smartSpinnerColumn);
	}

	/**
	 * Adds a button column to the grid, an edited column replaces the one at
	 * its index
	 */
	public void addColumn(final SmartButtonColumn smartImageButtonColumn) {
		addOrReplaceColumn(smartImageButtonColumn);
	}

	/**
	 * A column whose LayoutParameters are set or whose EditCount is above zero is treated as
	 * edited and written back at its own Index, incrementing EditCount; a fresh column is appended
	 * and given Index equal to the current column count, for example the third new column gets
	 * Index 2.
	 */
	private void addOrReplaceColumn(ColumnData column) {
		if (gridState.getColumns() != null) {
			boolean addAsNew = false;
			// With an empty column list the column is always appended, which is how automatically
			// created columns are added one by one.
			if (gridState.getColumns().size() > 0) {
				for (ColumnData col : gridState.getColumns()) {
					// decided at the first column with a different name
					if (!col.Name.equals(column.Name)) {
						if (column.LayoutParameters == null && column.EditCount == 0) {
							addAsNew = true;
						} else {
							column.EditCount++;
							gridState.getColumns().set(column.Index, column);
						}
						break;
					}
				}
			} else {
				addAsNew = true;
			}
			// A column that matches the name of every existing column leaves addAsNew false, so it
			// is neither appended nor replaced.
			if (addAsNew) {
				column.Index = gridState.getColumns().size();
				gridState.getColumns().add(column);
			}
		}
	}

	/**
	 * Sets type of filter for the grid, <tt>FILTER_TYPE_TEXT</tt> or
	 * <tt>FILTER_TYPE_DISTINCT</tt>.
	 */
	public void setFilterType(int filterType) {
		// Filtering is switched on and the filter cells are removed; new filter controls are only
		// built in loadDataGrid, so the filter row stays empty until data is loaded again.
		gridState.setAllowEdit(true);
		gridState.setFilterType(filterType);
		filterRow.removeAllViews();
	}

	/**
	 * Shows the specified column.
	 */
	public void showColumn(String columnName) {
		// The counter relies on header, filter and footer children being in the same order as the
		// columns list, one cell per column.
		int i = 0;
		for (ColumnData data : gridState.getColumns()) {
			if (data.Name.equals(columnName)) {
				data.IsHidden = false;
				headerRow.getChildAt(i).setVisibility(VISIBLE);
				if(filterRow != null && filterRow.getChildCount()>0)
					filterRow.getChildAt(i).setVisibility(VISIBLE);


				// A footer cell becomes visible only when it carries a ColumnData tag with a
				// positive SummaryType; otherwise it is INVISIBLE rather than GONE so it still
				// keeps its width slot under the column.
				if (((SmartGridFooterCell)footerRow.getChildAt(i)).getClass()!= SmartGridFooterCell.class ||
						footerRow.getChildAt(i).getTag()==null ||
							((ColumnData)footerRow.getChildAt(i).getTag()).SummaryType<=0) {
					footerRow.getChildAt(i).setVisibility(INVISIBLE);
				} else {
					footerRow.getChildAt(i).setVisibility(VISIBLE);
				}
			}
			++i;
		}
		// The adapter is rebuilt so row cells pick up the new IsHidden flag.
		rebuildAdapter();
	}

	/**
	 * Hides the specified column.
	 */
	public void hideColumn(String columnName) {
		// Unlike showColumn, every matching cell including the footer is set to GONE so the column
		// takes no space at all.
		int i = 0;
		for (ColumnData data : gridState.getColumns()) {
			if (data.Name.equals(columnName)) {
				data.IsHidden = true;
				headerRow.getChildAt(i).setVisibility(GONE);
				if(filterRow != null && filterRow.getChildCount()>0)
					filterRow.getChildAt(i).setVisibility(GONE);
				footerRow.getChildAt(i).setVisibility(GONE);
			}
			++i;
		}
		rebuildAdapter();
	}

	/**
	 * Removes all columns and header cells from the SmartGrid
	 */
	public void clearColumns() {
		// Footer and filter cells are left in place; loadDataGrid clears all three rows through
		// clearRows before building new cells.
		gridState.getColumns().clear();
		headerRow.removeAllViews();
	}

	/**
	 * Groups without expanding every group, restoring previously expanded groups where possible.
	 */
	public void groupData(String columnName) {
		groupData(columnName, false);
	}

	/**
	 * Order matters: keys, sort arrows and row selection are cleared before regrouping, and the
	 * adapter is rebuilt before any expandGroup call so positions refer to the new groups.
	 */
	public void groupData(String columnName, boolean expandAll) {
		gridState.getKeys().clear();
		DataGridHelper.resetSortDirections(headerRow);
		DataGridHelper.clearRowSelection(expandableList, gridState);
		dataHelper.groupByColumn(columnName, gridState);
		rebuildAdapter();
		if (expandAll) {
			expandAllGroups();
		} else {
			// Grouping by the empty column name forgets the saved expanded positions.
			if (columnName.equals("")) {
				gridState.getExpandedGroups().clear();
			} else if (gridState.getExpandedGroups().size() > 0) {
				// expand previously expanded groups
				int max = -1;
				for (Integer integer : gridState.getExpandedGroups()) {
					if (integer > max) {
						max = integer;
					}
				}
				// Groups are re-expanded only when the largest saved position is still a group.
				if (expandableList.getExpandableListAdapter().getGroupCount() > max) {
					for (Integer integer : gridState.getExpandedGroups()) {
						expandableList.expandGroup(integer);
					}
				}
			}
		}
	}

	/**
	 * Expands all grouped rows
	 */
	public void expandAllGroups() {
		// Group positions follow the order of the keys list, so position i is the group of key i.
		for (int i = 0; i < gridState.getKeys().size(); i++) {
			expandGroup(i);
		}
	}

	/**
	 * Expand a specific group by its position
	 *
	 * @param position
	 */
	public void expandGroup(int position) {
		// Position is a group index in the current adapter; an index outside the group range is
		// passed straight to ExpandableListView.
		expandableList.expandGroup(position);
	}

	/**
	 * Expand a specific group
	 *
	 * @param group
	 */
	public void expandGroup(String group) {
		// Every position whose key equals the given text is expanded, not only the first.
		for (int i = 0; i < gridState.getKeys().size(); i++) {
			if (gridState.getKeys().get(i).equals(group)) {
				expandGroup(i);
			}
		}
	}

	/**
	 * Enables/Disables filtering of grid content
	 */
	public void isFilterEnabled(boolean isFilterEnabled) {
		// The flag only decides whether loadDataGrid builds filter controls, so it takes effect on
		// the next load.
		gridState.setAllowEdit(isFilterEnabled);
	}

	/**
	 * Shows a multi-choice dialog of the distinct values in one column and filters the rows to the
	 * ticked values, or restores all rows when the first entry is ticked.
	 */
	public void getColumnValuesFilter(final String columnName) {
		List values = DataGridHelper.collectColumnValues(columnName, gridState);
		// TreeSet removes duplicates and sorts by natural order, so the collected values must be
		// mutually comparable.
		Set uniqueValues = new TreeSet(values);
		List valList = uniqueValues.isEmpty() ? null : new ArrayList(uniqueValues);
		if (valList == null) {
			// With no values a toast is shown and no dialog opens.
			Toast.makeText(this.context, StringResourceLoader.NO_VALUES, Toast.LENGTH_LONG).show();
		} else {
			List<CharSequence> strings = new ArrayList<CharSequence>();
			// The first entry is the "all" option, so dialog index 0 is not a column value and
			// value k sits at index k + 1.
			strings.add(StringResourceLoader.ALL);
			for (Object value : valList) {
				if (value instanceof Date) {
					strings.add(gridState.getDateFormat().format(value));
				} else {
					strings.add(value.toString());
				}

			}
			final CharSequence[] items = strings.toArray(new CharSequence[strings.size()]);

			final SmartGrid<T> owner = this;
			// Holds the tick state per dialog item, updated by the multi-choice listener and read
			// when OK is pressed.
			final boolean[] checked = new boolean[items.length];

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(StringResourceLoader.CHOOSE_FILTER)
					.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							checked[which] = isChecked;
						}
					});

			builder = builder.setPositiveButton(StringResourceLoader.BTN_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<String> result = new ArrayList<String>();
					for (int i = 0; i < items.length; i++) {
						if (checked[i]) {
							result.add(items[i].toString());
						}
					}

					// When "all" is ticked the saved snapshot replaces the grouped rows, undoing
					// earlier filters, and any other ticked values are ignored.
					if (checked[0]) {
						gridState.setGroupedRows(gridState.getSnapshotRows());
						owner.groupData(gridState.getColumnData().Name);
						dataHelper.updateFooterSummaries(gridState, headerRow, footerRow);
					} else {
						try {
							// Exact matching is requested because the items are the formatted
							// values themselves; the result list may still contain the texts shown
							// in the dialog, with dates in the grid's date format.
							owner.filterByText(result, gridState, columnName, true);
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
					// The ticks are cleared before dismissing, since the array is shared by the
					// dialog's listeners.
					for (int i = 0; i < checked.length; i++) {
						if (checked[i]) {
							checked[i] = false;
						}
					}
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	public void getChooseColumnFilter() {
		// Builds a column chooser; item i is column i's caption and starts ticked when that column
		// is visible.
		final CharSequence[] items = new CharSequence[gridState.getColumns().size()];
		final boolean[] checked = new boolean[items.length];

		for (int i = 0; i < gridState.getColumns().size(); ++i) {
			items[i] = gridState.getColumns().get(i).Caption;
			checked[i] = !gridState.getColumns().get(i).IsHidden;
		}

		final SmartGrid<T> owner = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(StringResourceLoader.CHOOSE_FILTER)
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				});

		builder = builder.setPositiveButton(StringResourceLoader.BTN_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Applies the final ticks for every column in one pass when OK is pressed.
				owner.applyColumnVisibility(checked);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The array index must match the column index; each column triggers showColumn or hideColumn,
	 * and each of those rebuilds the adapter, so n columns cause n rebuilds.
	 */
	private void applyColumnVisibility(boolean[] visible) {
		for (int i = 0; i < gridState.getColumns().size(); ++i) {
			if (visible[i]) {
				showColumn(gridState.getColumns().get(i).Name);
			} else {
				hideColumn(gridState.getColumns().get(i).Name);
			}
		}
	}

	/**
	 * All listener setters store into the current GridState, so a later loadDataGrid with a
	 * different state object drops them unless that state carries its own.
	 */
	public void setOnTableRowButtonClickListener(ITableRowButtonClick rowButtnClickListener) {
		gridState.setRowButtonClickListener(rowButtnClickListener);
	}

	public void setOnTableCellStyleListener(ITableCellStyle cellStyleListener) {
		gridState.setCellStyle(cellStyleListener);
	}

	public void setOnTableInvalidInputListener(ITableOnInvalidInputListener tableInvalidInputListener) {
		gridState.setTableInvalidInputListener(tableInvalidInputListener);
	}

	public void setOnTableMenuCommand(ITableMenuCommand tableMenuCommand) {
		gridState.setMenuCommand(tableMenuCommand);
	}

	/**
	 * Loads rows keyed by group name, or restores a saved GridState; when both are given the given
	 * rows are used with the loaded state, and when the rows are missing or empty the loaded
	 * state's own grouped rows are used.
	 */
	public void loadDataGrid(HashMap<String, ArrayList<T>> groupedRowsMap,
			final GridState<T> loadedGridState) {
		// Nothing happens when there are no rows and no state to load.
		if ((groupedRowsMap != null && groupedRowsMap.size() != 0) || loadedGridState != null) {
			clearRows();
			if (loadedGridState != null) {
				this.gridState = loadedGridState;
				// The loaded state replaces gridState before the rows are read, so all later steps
				// work on it.
				if (groupedRowsMap == null || groupedRowsMap.size() == 0) {
					groupedRowsMap = this.gridState.getGroupedRows();
				}
			}
			// Both maps are built from the first row of the first group only, so all rows are
			// assumed to share that row's class.
			HashMap<String, AbstractMap.SimpleEntry<Method, Method>> propertiesMap = getPropertyMethods(groupedRowsMap);
			HashMap<String, Field> fieldsMap = getFieldMap(groupedRowsMap);
			// Loading stops only when both reflection lookups failed.
			if (propertiesMap == null && fieldsMap == null) {
				return;
			}

			// Columns are generated only for an empty column list; columns added beforehand are
			// used as they are.
			if (this.gridState.getColumns().size() == 0) {
				if (propertiesMap != null && propertiesMap.size() > 0) {
					if (this.gridState.getColumns().size() == 0) {
						for (Map.Entry<String, AbstractMap.SimpleEntry<Method, Method>> entry : propertiesMap.entrySet()) {
							// A property becomes a column only when it has both a getter and a
							// matching setter, so read-only properties are skipped.
							if ((entry.getValue().getKey() != null) && (entry.getValue().getValue() != null)) {
								// The column name and caption are the getter's method name, for
								// example a getActive method returning boolean gives a checkbox
								// column named getActive.
								if (entry.getValue().getKey().getGenericReturnType() == Boolean.class ||
										entry.getValue().getKey().getGenericReturnType() == boolean.class) {
									addColumn(new SmartCheckBoxColumn(entry.getKey(),
											entry.getKey(), 1f));
								} else {
									addColumn(new SmartTextColumn(
											entry.getKey(),
											entry.getKey(), 1f,
											SUMMARY_TYPE_NONE));//default column summary
								}
							}
						}
					}
				} else {
					// This branch runs when no property was found, using every public field, again
					// with a checkbox for boolean fields and text columns for the rest.
					if (this.gridState.getColumns().size() == 0) {
						for (Map.Entry<String, Field> entry : fieldsMap.entrySet()) {
							if(entry.getValue().getType() == Boolean.class ||
									entry.getValue().getType() == boolean.class) {
								addColumn(new SmartCheckBoxColumn(entry.getKey(),
										entry.getKey(), 1f));
							} else {
								addColumn(new SmartTextColumn(entry.getKey(),
										entry.getKey(), 1f, SUMMARY_TYPE_NONE));
							}
						}
					}
				}
			}

			// Each column gets a zero width with its weight, so columns share the row width in
			// proportion to ColumnWeight, for example weights 1 and 2 take one third and two
			// thirds.
			for (final ColumnData data : this.gridState.getColumns()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);

				params.weight = data.ColumnWeight;
				data.LayoutParameters = params;
				data.StateLayoutParameters = new SmartLayoutParams(params.width, params.height, params.weight);

				// Clicking a header of a text or spinner column sorts the rows inside each group
				// by that column and flips the direction for the next click.
				OnClickListener onSortColumnClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The click may come from the header cell itself or from its text view,
						// whose parent is then the header cell.
						SmartGridHeaderCell v = null;

						if (view instanceof SmartGridHeaderCell) {
							v = (SmartGridHeaderCell) view;
						} else if (view instanceof SmartTextView) {
							v = (SmartGridHeaderCell) (view.getParent());
						}

						if ((v.getTag() instanceof ColumnData)) {
							ColumnData columnData = (ColumnData) v.getTag();
							if (columnData.ColumnType == COLUMN_TYPE_TEXT
									|| columnData.ColumnType == COLUMN_TYPE_SPINNER) {
								// Switching to another column clears the sort arrows of all
								// headers first.
								if (gridState.getSortColumn() != null && gridState.getSortColumn() != columnData) {
									DataGridHelper.resetSortDirections(headerRow);
								}
								gridState.setSortColumn(columnData);
								// The arrow shows the direction about to be applied; the direction
								// is negated after sorting, so the next click sorts the other way.
								if (columnData.SortDirection == 1) {
									v.setSortImage(themeManager.getSortArrowUpDrawable());
								} else {
									v.setSortImage(themeManager.getSortArrowDownDrawable());
								}
								v.showSortIcon();

								// Rows are sorted in place within each group; the group order and
								// the group keys stay unchanged.
								if (gridState.getGroupedRows() != null) {
									Iterator<Map.Entry<String, ArrayList<T>>> iterator = gridState
											.getGroupedRows().entrySet().iterator();
									while (iterator.hasNext()) {
										Map.Entry<String, ArrayList<T>> nextEntry = iterator.next();
										Collections.sort(nextEntry.getValue(),
												new ColumnComparator(columnData.Name, columnData.SortDirection));
									}
								}
								columnData.SortDirection = -columnData.SortDirection;
								rebuildAdapter();
							}
						}
					}
				};

				/*
				 * This method opens context menu dialog with commands that
				 * relate to the grid as a whole
				 */
				OnLongClickListener onLongClickColumn = new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Menu ids 1 and 2 select grouping and the column chooser in the callback
						// below.
						final ArrayList<SmartPair<Integer, String>> items = new ArrayList<SmartPair<Integer, String>>();
						items.add(new SmartPair<Integer, String>(1, StringResourceLoader.GRID_GROUP_BY_DIALOG));
						// an id and a caption to display

						items.add(new SmartPair<Integer, String>(2, StringResourceLoader.GRID_COLUMN_CHOOSER));

						// show the context menu dialog
						final ContextMenuDialog contextMenuDialog = new SmartFragmentManager<String>()
								.getContextMenuDialog(fragmentManager, items);

						/*
						 * After user selects command from a dialog opens a
						 * self-defined callback method
						 */
						contextMenuDialog.setCallBack(new ICustomDialogListener() {
							@Override
							public void onFinishEditDialog(int position, Object value) {
								contextMenuDialog.dismiss();

								SmartPair result = (SmartPair) value;

								// Id 1 opens the grouping dialog, whose result carries the chosen
								// column name in its first element.
								if (((Integer) result.first).equals(1)) {
									// puts a callback method SmartGrid tied with
									// grouping
									// dialog
									new SmartFragmentManager<T>()
											.getGroupByColumnDialog(fragmentManager, gridState)
											.setCallBack(new ICustomDialogListener() {
												@Override
												public void onFinishEditDialog(int position, Object value) {
													SmartPair result = (SmartPair) value;
													String columnName = (String) result.first;
													groupData(columnName);
												}
											});
								} else if (((Integer) result.first).equals(2)) {
									getChooseColumnFilter();
								}
							}
						});
						return true;
					}
				};

				// actually add all the column with their headers
				switch (data.ColumnType) {
				// Button columns get plain cells, checkbox columns only the long-click menu, and
				// text and spinner columns both sorting and the menu; any other type gets no
				// header or footer cell.
				case COLUMN_TYPE_BUTTON:
					DataGridHelper.addPlainHeaderAndFooterCells(context,
							themeManager, data, headerRow, footerRow);
					break;
				case COLUMN_TYPE_CHECKBOX:
					DataGridHelper.addLongClickHeaderAndFooterCells(context,
							themeManager, data, onLongClickColumn, headerRow,
							footerRow);
					break;
				case COLUMN_TYPE_TEXT:
					DataGridHelper.addClickableHeaderAndFooterCells(context,
							themeManager, data, onSortColumnClickListener,
							onLongClickColumn, headerRow, footerRow);
					break;
				case COLUMN_TYPE_SPINNER:
					DataGridHelper.addClickableOnClickHeaderAndFooterCells(context,
							themeManager, data, onSortColumnClickListener,
							onLongClickColumn, headerRow, footerRow);
					break;

				default:
					break;
				}

				// Filter controls use the same layout parameters and ColumnData tag as the header,
				// so they line up with their column and hidden columns start out GONE.
				if (this.gridState.isAllowEdit()) {
					FilterBoxControl<T> filterControl = new FilterBoxControl<T>(this, data, context,
							this.themeManager, gridState);
					filterControl.setLayoutParams(data.LayoutParameters);
					filterControl.setTag(data);
					if (data.IsHidden) {
						filterControl.setVisibility(GONE);
					}
					filterRow.addView(filterControl);
				}
			}

			/* Bind columns to each item in map */
			for (ColumnData data : this.gridState.getColumns()) {
				// Each column is bound to its field or accessor pair from the two maps before any
				// row value is read by sorting, grouping or the adapter.
				data.bind(fieldsMap, propertiesMap);
			}

			// A restored state is regrouped by its saved grouping column, then column visibility
			// and expanded groups are reapplied on top of the rebuilt adapter.
			if (loadedGridState != null) {
				refreshData(groupedRowsMap, this.gridState.getColumnData().Name,
						true);
				// hide not visible columns
				applyColumnVisibility(getVisibleFlags(this.gridState.getColumns()));
				// expand previously expanded groups
				for (Integer integer : this.gridState.getExpandedGroups()) {
					expandableList.expandGroup(integer);
				}
			} else {
				// Fresh data is grouped with a null column name and without regrouping.
				refreshData(groupedRowsMap, null, false);
			}
		}
	}

	/**
	 * Maps each public field name, including inherited ones, of the first row's class to its
	 * Field; with no groups or an empty first group the array stays null, the loop throws and the
	 * method returns null.
	 */
	private static <E> HashMap<String, Field> getFieldMap(HashMap<String, ArrayList<E>> groupedRowsMap) {
		try {
			HashMap<String, Field> fieldsMap = new HashMap<String, Field>();
			Iterator<Map.Entry<String, ArrayList<E>>> iterator = groupedRowsMap.entrySet().iterator();
			ArrayList<E> firstGroupRows = null;
			Field[] fields = null;

			if (iterator.hasNext()) {
				firstGroupRows = iterator.next().getValue();
				if (firstGroupRows != null && firstGroupRows.size() > 0) {
					fields = firstGroupRows.get(0).getClass().getFields();
				}
			}
			for (Field field : fields) {
				fieldsMap.put(field.getName(), field);
			}

			return fieldsMap;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Collects public no-argument getters named get or is followed by a capital letter and public
	 * one-argument setters named set, pairing them by the name after the prefix; only methods
	 * declared on the row's own class are considered.
	 */
	private static <E> HashMap<String, AbstractMap.SimpleEntry<Method, Method>> getPropertyMethods(
			HashMap<String, ArrayList<E>> groupedRowsMap) {
		try {
			HashMap<String, AbstractMap.SimpleEntry<Method, Method>> propertiesMap = new HashMap<String, AbstractMap.SimpleEntry<Method, Method>>();

			HashMap<String, Method> getters = new HashMap<String, Method>();
			HashMap<String, Method> setters = new HashMap<String, Method>();

			Iterator<Map.Entry<String, ArrayList<E>>> iterator = groupedRowsMap.entrySet().iterator();
			ArrayList<E> firstGroupRows = null;
			if (iterator.hasNext()) {
				firstGroupRows = iterator.next().getValue();
				if (firstGroupRows != null && firstGroupRows.size() > 0) {
					// getDeclaredMethods excludes inherited methods, so accessors defined only in
					// a superclass produce no columns.
					Method[] methods = firstGroupRows.get(0).getClass().getDeclaredMethods();
					for (Method method : methods) {
						if (Modifier.isPublic(method.getModifiers())
								&& method.getParameterTypes().length == 0
								&& method.getName().matches("^get[A-Z].*")) {
							// A property with both getX and isX keeps whichever the loop meets
							// last, since both map to the same key.
							getters.put(method.getName().replaceFirst("^get", ""),
									method);
						}
						if (Modifier.isPublic(method.getModifiers())
								&& method.getParameterTypes().length == 0
								&& method.getName().matches("^is[A-Z].*")) {
							getters.put(method.getName().replaceFirst("^is", ""),
									method);
						}
						if (Modifier.isPublic(method.getModifiers())
								&& method.getParameterTypes().length == 1
								&& method.getName().matches("^set[A-Z].*")) {
							setters.put(method.getName().replaceFirst("^set", ""),
									method);
						}
					}
				}
			}
			// The result is keyed by the getter's full method name, for example getPrice maps to
			// the pair of getPrice and setPrice, and the setter half is null when no matching
			// setter exists.
			for (Map.Entry<String, Method> entry : getters.entrySet()) {
				AbstractMap.SimpleEntry<Method, Method> propertyEntry = new AbstractMap.SimpleEntry<Method, Method>(
						entry.getValue(), setters.get(entry.getKey()));
				propertiesMap.put(entry.getValue().getName(), propertyEntry);
			}

			return propertiesMap;
		} catch (Exception ex) {
			return null;
		}

	}

	/**
	 * Returns null for an index outside 0 to column count minus one.
	 */
	public ColumnData getColumn(int index) {
		if (index >= 0 && index < gridState.getColumns().size()) {
			return gridState.getColumns().get(index);
		}
		return null;
	}

	/**
	 * Returns the first column with the exact name, or null.
	 */
	public ColumnData getColumn(String name) {
		for (int i = 0; i < gridState.getColumns().size(); i++) {
			if (gridState.getColumns().get(i).Name.equals(name)) {
				return gridState.getColumns().get(i);
			}
		}
		return null;
	}

	/**
	 * Locked mode makes expanding a group collapse the others in the scrolling layout.
	 */
	public void setIsOneGroupOpen(boolean isOneGroup) {
		if (isOneGroup) {
			gridState.setLocked(isOneGroup);
		} else {
			gridState.setLocked(false);
		}

	}

	/**
	 * Rebuilds columns and rows from the current state and its grouped rows, keeping existing
	 * columns and listeners.
	 */
	public void reloadDataGrid() {
		clearRows();
		loadDataGrid(gridState.getGroupedRows(), gridState);
	}

	/**
	 * True at index i means column i is shown, matching the array applyColumnVisibility expects.
	 */
	private static boolean[] getVisibleFlags(List<ColumnData> columns) {
		boolean[] flags = new boolean[columns.size()];
		int i = 0;
		for (ColumnData column : columns) {
			flags[i] = !column.IsHidden;
			i++;
		}
		return flags;
	}

	/**
	 * Stores the rows and a snapshot of them, groups by the given column, optionally regroups by
	 * the state's saved grouping column, then refreshes the adapter and footer summaries.
	 */
	private void refreshData(HashMap<String, ArrayList<T>> groupedRowsMap, String columnName,
			boolean regroup) {
		// make a snap shot of the incoming groupped rows
		gridState.setGroupedRows(groupedRowsMap);
		// The snapshot is what the "all" choice of the distinct-value filter restores after
		// filtering.
		gridState.saveSnapshot(groupedRowsMap);
		dataHelper.groupByColumn(columnName, gridState);
		// When regrouping, groupData already rebuilds the adapter, so the later rebuild creates a
		// second adapter over the same state.
		if (regroup) {
			groupData(gridState.getColumnData().Name);
		}
		rebuildAdapter();
		dataHelper.updateFooterSummaries(gridState, headerRow, footerRow);
	}

	/**
	 * Only attributes present in the XML are visited, so the 1000 default of table_width applies
	 * only if the attribute is present but cannot be read as an int.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.SmartGrid);

		final int N = array.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = array.getIndex(i);
			switch (attr) {
			case R.styleable.SmartGrid_table_width:
				// width of the grid
				this.tableWidth = array.getInt(attr, 1000);
				break;
			case R.styleable.SmartGrid_date_format:
				// date format
				String format = array.getString(attr);

				if (format != null && !format.isEmpty()) {
					gridState.setDateFormat(new SimpleDateFormat(format, Locale.getDefault()));
				}
				break;
			case R.styleable.SmartGrid_only_one_group_open:
				// only one group open at a time
				Boolean groupOpen = array.getBoolean(attr, false);
				if (groupOpen) {
					gridState.setLocked(groupOpen);
				} else {
					gridState.setLocked(false);
				}
				break;
			}
		}

		// The TypedArray is returned to the system after use, as Android requires.
		array.recycle();
	}

	/**
	 * Applies the theme styles to the grid rows and content
	 */
	private void applyStyles() {
		// Header and footer rows are restyled unconditionally; the filter row is checked because
		// it is null in the flat layout.
		headerRow.styleContainer();
		if (filterRow != null) {
			filterRow.styleContainer();
		}
		footerRow.styleContainer();
		// The adapter is refreshed rather than replaced, so rows redraw with the new theme while
		// expansion and scroll state stay.
		if (this.expandableList.getExpandableListAdapter() != null) {
			((GridExpandableAdapter) this.expandableList.getExpandableListAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Keeps rows whose value in the given column matches any of the terms, then regroups by the
	 * current grouping column and updates footer summaries.
	 */
	final void filterByText(List<String> searchText, GridState<T> gridState, String columnName, boolean exact)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		DataGridHelper.filterRowsByColumnTerms(searchText, columnName, gridState, exact);
		groupData(gridState.getColumnData().Name);
		dataHelper.updateFooterSummaries(gridState, headerRow, footerRow);
	}

	/**
	 * Creates the child views for the chosen layout; it must run after themeManager is set because
	 * every row is built with it.
	 */
	private void initLayout(Context context) {
		this.context = context;
		LayoutParams lp;
		// The fragment manager used by the menu and grouping dialogs is taken only from an
		// Activity context and stays null otherwise.
		if (Activity.class.isAssignableFrom(context.getClass())) {
			fragmentManager = ((Activity) context).getFragmentManager();
		}
		// In the layout editor no rows are created, so headerRow and the other views stay null.
		if (isInEditMode()) {
			return;
		}

		// The flat layout has no scroll view and no filter row, so filterRow stays null and calls
		// such as setFilterType would fail there.
		if (this.flatLayout) {
			container = new LinearLayout(this.context);
			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setLayoutParams(containerLP);
			this.addView(container);

			/* headerRow */
			headerRow = new SmartGridHeaderRow(this.context, this.themeManager);
			container.addView(headerRow);
			expandableList = new ExpandableListView(this.context);
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			expandableList.setLayoutParams(lp);
			container.addView(expandableList);

			footerRow = new SmartGridFooterRow(this.context, this.themeManager);
			container.addView(footerRow);
		} else {
			// The scrolling layout wraps the container in a horizontal scroll view filling the
			// viewport, so a table wider than the screen can scroll sideways.
			SmartHorizontalScrollView hsv = new SmartHorizontalScrollView(this.context, flatLayout);
			LayoutParams hsvLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			hsv.setLayoutParams(hsvLP);
			hsv.setFillViewport(true);
			this.addView(hsv);
			/* main container */
			container = new LinearLayout(this.context);
			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.setLayoutParams(containerLP);
			hsv.addView(container);
			/* headerRow */
			headerRow = new SmartGridHeaderRow(this.context, this.themeManager);
			container.addView(headerRow);
			filterRow = new SmartGridFilterRow(this.context, this.themeManager);
			container.addView(filterRow);
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			expandableList = new SmartExpandableListView(this.context);
			lp.weight = 1;
			expandableList.setLayoutParams(lp);
			// The expand and collapse listeners keep gridState's expanded group positions in step
			// with the list so groupData and loadDataGrid can restore them.
			expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					// In locked mode, expanding a new group collapses the others; the collapse
					// listener removes them from the expanded list, so a copy is walked.
					if (gridState.isLocked()) {
						if (gridState.getExpandedGroups().size() > 0
								&& !gridState.getExpandedGroups().contains(groupPosition)) {
							for (Integer index : new ArrayList<Integer>(gridState.getExpandedGroups())) {
								expandableList.collapseGroup(index);
							}
						}
					}

					// While the grouped rows contain an entry keyed by the empty string,
					// expansions are not recorded; a position already in the list is not added
					// twice.
					if (!gridState.getGroupedRows().containsKey("")
							&& !gridState.getExpandedGroups().contains(groupPosition)) {
						gridState.getExpandedGroups().add(groupPosition);
					}
				}
			});
			expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					// The index is looked up first and removed by index, because remove with an
					// int argument removes by position, not by value.
					int index = gridState.getExpandedGroups().indexOf(groupPosition);
					if(index >= 0) {
						gridState.getExpandedGroups().remove(index);
					}
				}
			});
			container.addView(expandableList);
			footerRow = new SmartGridFooterRow(this.context, this.themeManager);
			container.addView(footerRow);
		}
		// Header cells are only built in loadDataGrid, so the row starts empty.
		headerRow.removeAllViews();
		// A width from the XML attribute is applied now that the rows exist.
		if (tableWidth != -1)
			setTableWidth(tableWidth);
		// set dummy row style handler
		gridState.setCellStyle(new ITableCellStyle() {
			// The default handler returns the row parameters unchanged, so a style listener is
			// always set until setOnTableCellStyleListener replaces it.
			@Override
			public Object onTableCellStyle(Object rowParas, Object value, String columnName) {
				return rowParas;
			}
		});
	}

	/**
	 * The expandable list is left alone; its adapter is replaced on the next rebuild.
	 */
	private void clearRows() {
		headerRow.removeAllViews();
		footerRow.removeAllViews();
		if (filterRow != null)
			filterRow.removeAllViews();
	}

	/**
	 * A new adapter is created on every call, so expansion is reset and has to be restored by the
	 * caller; a single group is always opened automatically.
	 */
	final void rebuildAdapter() {
		expandableList.setAdapter(new GridExpandableAdapter<T>(this,
				this.context, this.dataHelper, this.expandableList,
				this.themeManager, this.fragmentManager, this.headerRow, this.footerRow));
		if (gridState.getKeys() != null && gridState.getKeys().size() == 1) {
			this.expandableList.expandGroup(0);
		}
	}

	/**
	 * Orders rows by one column's bound value, with the direction normalized to 1 or -1.
	 */
	final class ColumnComparator implements Comparator<T> {
		private String columnName;
		private int direction;
		/**
		 * The enclosing grid is read on each compare, so a later change to the column list is seen
		 * by an existing comparator.
		 */
		private SmartGrid grid = SmartGrid.this;

		public ColumnComparator(String columnName, int sortDirection) {
			this.columnName = columnName;

			// Zero counts as ascending, so a direction of 0 sorts like 1.
			if (sortDirection >= 0) {
				sortDirection = 1;
			} else if (sortDirection < 0) {
				sortDirection = -1;
			}
			this.direction = sortDirection;
		}

		/**
		 * The binding is looked up by column name on every comparison and its data type chooses
		 * how the two values compare.
		 */
		public int compare(T x, T y) {
			try {
				DataBinding binding = DataGridHelper
						.findBindingByName(grid.gridState.getColumns(), this.columnName);
				Type dataType = binding.getDataType();
				Object xValue = binding.getItemValue(x);
				Object yValue = binding.getItemValue(y);

				// Nulls go last when ascending and first when descending, for example a non-null x
				// against a null y returns -1 with direction 1.
				if(xValue != null && yValue == null) {
					return -this.direction;
				} else if (xValue == null && yValue != null) {
					return this.direction;
				} else if(xValue == null && yValue == null) {
					return 0;
				} else if (dataType == Date.class) {
					return ((Date) xValue).compareTo((Date) yValue) * this.direction;
				} else if (dataType == Integer.TYPE ||
						dataType == Double.TYPE ||
						dataType == Float.TYPE ||
						dataType == Long.TYPE ||
						dataType == Integer.class || dataType == Double.class ||
						dataType == Float.class || dataType == Long.class) {
					// Numeric columns compare through their string form parsed as
					// double, so an int 9 sorts below an int 10 instead of after it as text would.
					Double xObj = (Double.parseDouble(xValue.toString()));
					Double yObj = (Double.parseDouble(yValue.toString()));
					if(xObj>yObj) {
						return this.direction;
					} else if(xObj<yObj)
						return -this.direction;
					return 0;
				} else if (dataType == BigDecimal.class) {
					// BigDecimal compareTo ignores scale, so 2.0 and 2.00 are equal here.
					return ((BigDecimal) xValue).compareTo((BigDecimal) yValue) * this.direction;
				} else {
					// for any other type compare the string values
					return xValue.toString().compareTo(yValue.toString()) * this.direction;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

			// Any reflection failure while reading values makes the two rows count as equal, so
			// the sort continues with their order unchanged.
			return 0;
		}
	}
}
