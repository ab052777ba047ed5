/*
 * Binds the grid's grouped rows to an ExpandableListView. Each group key becomes a header, and
 * each child becomes a row built from the grid's column list. When grouping and cell formats are
 * on, a group also gets one trailing summary footer child, so the child count and the view builder
 * must agree on that extra position. A view with no tag gets a fresh row; otherwise the recycled
 * row is refilled with the new item, its selection is recomputed from the grid state's
 * selected-item list, and cell styling is reapplied. Click, long-click and spinner listeners read
 * and write the same `grid.gridState` that the list methods read from.
 */
package bg.melnonex.smartcontrols.grid;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bg.melnonex.smartcontrols.SmartFragmentManager;
import bg.melnonex.smartcontrols.dialogs.ContextMenuDialog;
import bg.melnonex.smartcontrols.grid.components.CellData;
import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.grid.components.ColumnSize;
import bg.melnonex.smartcontrols.grid.components.RowData;
import bg.melnonex.smartcontrols.grid.components.SmartButton;
import bg.melnonex.smartcontrols.grid.components.SmartGridCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridGroupFooterCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridGroupFooterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridGroupRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridRow;
import bg.melnonex.smartcontrols.grid.components.SmartLayoutContainer;
import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.components.SmartTextView;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;
import bg.melnonex.smartcontrols.grid.locale.StringResourceLoader;
import bg.melnonex.smartcontrols.interfaces.ICustomDialogListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Works on a single shared `grid.gridState`, which holds the keys, grouped rows, columns, selected
 * items and listeners; none of these are copied into the adapter.
 */
final class GridExpandableAdapter<T> extends BaseExpandableListAdapter {

	private DataGridHelper<T> dataHelper;
	private ThemeManager themeManager;
	SmartGrid<T> grid;
	Context context;
	ExpandableListView listView;
	FragmentManager fragmentManager;
	/**
	 * Header cells are read back when resizing columns, and their child index is taken as the same
	 * child index in each visible row.
	 */
	SmartLayoutContainer headerContainer;

	public GridExpandableAdapter(SmartGrid<T> _grid, Context _context,
			DataGridHelper<T> _dataHelper, ExpandableListView _listView,
			ThemeManager _themeManager, FragmentManager _fragmentManager,
			SmartLayoutContainer _headerContainer, SmartLayoutContainer _summaryContainer) {
		this.context = _context;
		this.dataHelper = _dataHelper;
		this.listView = _listView;
		this.themeManager = _themeManager;
		this.grid = _grid;
		this.headerContainer = _headerContainer;
		this.fragmentManager = _fragmentManager;
	}

	/**
	 * Create summary
	 * */
	private void addFooterCell(String text, SmartGridGroupFooterRow row,
			ColumnData column) {
		// column types: 0 text, 1 button, 2 checkbox, 3 spinner
		if (column.ColumnType == SmartGrid.COLUMN_TYPE_TEXT) {
			// Only text footers receive the summary text. Checkbox, button and spinner footers get
			// just a `CellData` tag naming the column, and an unknown column type throws before
			// anything is added.
			SmartGridGroupFooterCell cell = new SmartGridGroupFooterCell(
					context, themeManager, SmartGridGroupFooterCell.CELL_TYPE_TEXT);
			cell.setLayoutParams(column.LayoutParameters);
			cell.setTag(new CellData(column.Name, null));
			cell.setText(text);
			row.addView(cell);
		} else if (column.ColumnType == SmartGrid.COLUMN_TYPE_CHECKBOX) {
			SmartGridGroupFooterCell cell = new SmartGridGroupFooterCell(
					context, themeManager, SmartGridGroupFooterCell.CELL_TYPE_CHECKBOX);
			cell.setLayoutParams(column.LayoutParameters);
			cell.setTag(new CellData(column.Name, null));
			row.addView(cell);
		} else if (column.ColumnType == SmartGrid.COLUMN_TYPE_BUTTON) {
			SmartGridGroupFooterCell cell = new SmartGridGroupFooterCell(
					context, themeManager, SmartGridGroupFooterCell.CELL_TYPE_BUTTON);
			cell.setLayoutParams(column.LayoutParameters);
			cell.setTag(new CellData(column.Name, null));
			row.addView(cell);
		} else if (column.ColumnType == SmartGrid.COLUMN_TYPE_SPINNER) {
			SmartGridGroupFooterCell cell = new SmartGridGroupFooterCell(
					context, themeManager, SmartGridGroupFooterCell.CELL_TYPE_SPINNER);
			cell.setLayoutParams(column.LayoutParameters);
			cell.setTag(new CellData(column.Name, null));
			row.addView(cell);
		} else {
			throw new UnsupportedOperationException(
					"The control you specified is not supported by the mobile data grid.");
		}
		// A hidden column still adds a footer cell, set to GONE, so footer child `n` stays column
		// `n`; the reuse path looks cells up by column index.
		if (column.IsHidden)
			row.getChildAt(row.getChildCount() - 1).setVisibility(View.GONE);
	}

	/**
	 * Resolves the group key by position, then indexes that key's row list, which holds data rows
	 * only, so the footer position (equal to the row count) must not be passed here.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.grid.gridState.getGroupedRows().get(this.grid.gridState.getKeys().get(groupPosition)).get(childPosition);
	}

	/**
	 * Even positions (0, 2, 4) get `TYPE_NORMAL_ODD` and odd positions (1, 3) get
	 * `TYPE_NORMAL_EVEN`; recycled rows call this again so the stripe follows the new position.
	 */
	private void setRowStyle(int index, SmartLayoutContainer row) {
		// alternating styles for even and odd rows
		if (index % 2 == 0)
			row.setContainerStyle(SmartLayoutContainer.TYPE_NORMAL_ODD);
		else
			row.setContainerStyle(SmartLayoutContainer.TYPE_NORMAL_EVEN);
	}

	/**
	 * Builds a row or footer when there is no tagged view to reuse, otherwise refills the recycled
	 * one; the three listeners are created per call and capture this call's positions.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A row button sits in a cell container whose parent is the row, so the row's `RowData`
		// gives the item and the cell's `CellData` gives the column index. This only fires when a
		// row button listener is set.
		final View.OnClickListener buttonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (grid.gridState.getRowButtonClickListener() != null) {
					boolean isRowButton = v instanceof Button;
					if (isRowButton
							&& v.getParent().getParent() instanceof LinearLayout) {
						RowData rowData = (RowData) ((LinearLayout) v
								.getParent().getParent()).getTag();
						CellData cellData = (CellData) ((SmartLayoutContainer) v
								.getParent()).getTag();
						grid.gridState.getRowButtonClickListener().onRowButtonClicked(
								rowData.DataItem, cellData.Index);
					}
				}
			}
		};

		View.OnClickListener cellClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row itself toggles selection. If multi-select is off, other rows
				// are cleared first, which gives single selection. The previous background is kept
				// in RowData so it can be restored on deselect.
				if (v.getClass() == SmartGridRow.class) {
					SmartGridRow row = (SmartGridRow) v;
					RowData data = (RowData) row.getTag();
					if (!grid.gridState.isMultiSelect())
						DataGridHelper.clearRowSelection(listView,
								grid.gridState);
					if (data.IsSelected) {
						data.IsSelected = false;
						row.setBackground(data.RowColor);
						data.RowColor = null;
						grid.gridState.getExtraData().remove(data.DataItem);
					} else {
						data.IsSelected = true;
						data.RowColor = row.getBackground();
						row.setBackgroundColor(themeManager.SelectedRowColor);
						grid.gridState.getExtraData().add(data.DataItem);
					}
				} else if (v.getParent().getParent().getClass() == SmartGridRow.class) {
					SmartGridRow row = ((SmartGridRow) v.getParent()
							.getParent());
					// In single-select mode the previously highlighted text cell (the stored root
					// view) is reset first, so at most one cell shows as selected.
					if (!grid.gridState.isMultiSelect()) {
						UUID.fromString("965041d1-fc9a-48a3-854b-3036bfec2785");
						if (grid.gridState.getRootView() != null) {
							if (grid.gridState.getRootView().getClass() == SmartTextView.class) {
								((SmartTextView) grid.gridState.getRootView())
										.setContainerStyle(SmartTextView.TYPE_NORMAL);
							}
						}
						if (v.getClass() == SmartTextView.class) {
							SmartTextView textView = (SmartTextView) v;
							CellData data = (CellData) textView.getTag();
							if (!data.IsSelected) {
								textView
										.setContainerStyle(SmartTextView.TYPE_SELECTED);
								// The stored column key is what the reuse path uses to
								// re-highlight this column when the row is rebound.
								grid.gridState.setKey(data.ColumnName);
								grid.gridState.setRootView(textView);
							}
						}
					}
					// Tapping a cell of a row already selected in single-select mode keeps it
					// selected; in every other case the tap is forwarded to the row, which toggles
					// it.
					if (((RowData) row.getTag()).IsSelected
							&& !grid.gridState.isMultiSelect()) {
						// Do nothing
					} else {
						row.performClick();
					}
				}

			}
		};

		final View.OnLongClickListener cellLongClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only text views get this listener, so the cast holds; the text is captured now
				// for the copy action.
				final String cellText = ((TextView) v).getText().toString();
				// Any dialog already shown under the same tag is removed in this transaction, and
				// the back-stack entry lets Back close the menu.
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Fragment prev = fragmentManager
						.findFragmentByTag("contextMenuDialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				final ContextMenuDialog dia = new ContextMenuDialog();
				final Bundle bundle = new Bundle();
				// The menu ids are matched in the callback below. Id 1 (copy cell) is always
				// offered, id 2 only when more than one item is selected and a menu command is
				// set, id 3 is labelled for the opposite of the current mode, and id 5 opens
				// column sizing.
				final ArrayList<SmartPair<Integer, String>> list = new ArrayList<SmartPair<Integer, String>>();
				list.add(new SmartPair<Integer, String>(1,
						StringResourceLoader.COPY));
				if (grid.gridState.getExtraData().size() > 1
						&& grid.gridState.getMenuCommand() != null) {
					list.add(new SmartPair<Integer, String>(2,
							StringResourceLoader.COPY_SELECTED));
				}
				if (grid.gridState.isMultiSelect()) {
					list.add(new SmartPair<Integer, String>(3,
							StringResourceLoader.SELECT_ONE));
				} else {
					list.add(new SmartPair<Integer, String>(3,
							StringResourceLoader.SELECT_MANY));
				}
				list.add(new SmartPair<Integer, String>(5,
						StringResourceLoader.COLUMN_SIZE));
				bundle.putSerializable("list", list);
				dia.setArguments(bundle);
				dia.setCallBack(new ICustomDialogListener() {
					
					@Override
					public void onFinishEditDialog(int requestCode, Object result) {
						// The menu is dismissed first, then the chosen pair's id picks the action.
						dia.dismiss();
						@SuppressWarnings("unchecked")
						SmartPair<Integer, String> pair = (SmartPair<Integer, String>) result;
						if (pair.first.equals(1)) {
							ClipboardManager clipboard = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData
									.newPlainText(
											StringResourceLoader.COPIED_CELL,
											cellText);
							clipboard.setPrimaryClip(clip);
							Toast.makeText(
									context,
									StringResourceLoader.COPIED_TO_CLIPBOARD,
									Toast.LENGTH_SHORT).show();
						} else if (pair.first.equals(2)) {
							if (grid.gridState.getMenuCommand() != null)
								grid.gridState.getMenuCommand().onCopyCommand(
										grid.gridState.getExtraData());
						} else if (pair.first.equals(3)) {
							// Switching mode drops the whole selection: the selected list, the
							// highlighted cell and every visible row's flag and saved background
							// are cleared.
							grid.gridState.setMultiSelect(!grid.gridState.isMultiSelect());
							listView.invalidateViews();
							grid.gridState.getExtraData().clear();
							grid.gridState.setRootView(null);
							for (int index = 0; index < listView.getChildCount(); index++) {
								RowData data = (RowData) listView.getChildAt(index)
										.getTag();
								if (data != null) {
									data.IsSelected = false;
									data.RowColor = null;
								}
							}
						} else if (pair.first.equals(4)) {

						} else if (pair.first.equals(5)) {

							// Current weights are taken only from header cells that have both
							// LinearLayout parameters and a `ColumnData` tag.
							ArrayList<ColumnSize> columns = new ArrayList<ColumnSize>();
							for (int headerIndex = 0; headerIndex < headerContainer
									.getChildCount(); headerIndex++) {
								View headerCellControl = headerContainer
										.getChildAt(headerIndex);
								LinearLayout.LayoutParams layoutParamsHeader = (LinearLayout.LayoutParams) headerCellControl
										.getLayoutParams();
								ColumnData headerCellTag = (ColumnData) headerCellControl
										.getTag();
								if (layoutParamsHeader != null
										&& headerCellTag != null)
									columns.add(new ColumnSize(
											layoutParamsHeader.weight,
											headerCellTag.Name,
											headerCellTag.Caption));
							}

							new SmartFragmentManager<>()
									.getColumnSizeDialog(
											fragmentManager,
											columns)
									.setCallBack(new ICustomDialogListener() {
								@Override
								public void onFinishEditDialog(
										int requestCode, Object result) {
									// The dialog returns a list of `ColumnSize`; each entry is
									// matched to a header cell by column name.
									ArrayList<ColumnSize> newColumns = (ArrayList<ColumnSize>) result;
									for (int headerIndex = 0; headerIndex < headerContainer
											.getChildCount(); headerIndex++) {
										View headerCellControl = headerContainer
												.getChildAt(headerIndex);
										LinearLayout.LayoutParams layoutParamsHeader = (LinearLayout.LayoutParams) headerCellControl
												.getLayoutParams();
										ColumnData headerCellTag = (ColumnData) headerCellControl
												.getTag();
										for (ColumnSize columnSize : newColumns) {
											if (headerCellTag != null
													&& headerCellTag.Name
															.equals(columnSize.ColumnName)) {
												// Update the header layout
												headerCellTag.ColumnWeight = columnSize.Weight;
												headerCellTag.LayoutParameters.weight = columnSize.Weight;
												layoutParamsHeader.weight = columnSize.Weight;
												headerCellControl
														.setLayoutParams(layoutParamsHeader);
												// Visible rows are updated at the header's child
												// index; rows whose element type is 7, or rows with
												// no child at that index, are left as they are.
												for (int rowIndex = 0; rowIndex < listView
														.getChildCount(); rowIndex++) {
													SmartLayoutContainer row = (SmartLayoutContainer) listView
															.getChildAt(rowIndex);
													if (row.getElementType() != 7
															&& row.getChildAt(headerIndex) != null) {
														layoutParamsHeader = (LinearLayout.LayoutParams) row
																.getChildAt(headerIndex)
																.getLayoutParams();
														layoutParamsHeader.weight = columnSize.Weight;
														row.getChildAt(
																headerIndex)
																.setLayoutParams(
																		layoutParamsHeader);
													}
												}
											}
										}
									}
								}
							});
						}
					}
				});
				dia.show(ft, "contextMenuDialog");
				return true;
			}
		};

		// A view without a tag is never reused, because the reuse path needs the `RowData` or
		// footer it carries.
		if (convertView == null || convertView.getTag() == null) {
			// This is the footer position. For example, a group of 4 rows reports 5 children, and
			// child position 4 becomes the footer. A group reporting only 1 child never gets a
			// footer here.
			if (grid.gridState.isGroupingEnabled()
					&& getChildrenCount(groupPosition) > 1
					&& childPosition + 1 == getChildrenCount(groupPosition)
					&& grid.gridState.getCellFormats().size() > 0) {
				// Maps each column name to the summary text for this group's key.
				HashMap<String, String> cellsData = grid.gridState.getCellFormats().get(grid.gridState.getKeys().get(groupPosition));
				SmartGridGroupFooterRow row = new SmartGridGroupFooterRow(this.context,
						this.themeManager);
				for (ColumnData column : grid.gridState.getColumns()) {
					String text = cellsData.get(column.Name);
					addFooterCell(text, row, column);
				}
				convertView = row;
			} else {
				try {
					// Bindings read item values reflectively. If one of these exceptions is
					// caught, it is printed and the view passed in (possibly null) is returned
					// unchanged.
					T item = (T) getChild(groupPosition, childPosition);
					SmartGridRow row = new SmartGridRow(this.context,
							this.themeManager, SmartLayoutContainer.TYPE_NORMAL);
					row.setClickable(true);
					// The row listens for clicks itself, so a tap anywhere on it toggles selection
					// through `cellClick`.
					row.setOnClickListener(cellClick);
					// Set the row layout
					AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					row.setLayoutParams(rowLayoutParams);
					setRowStyle(childPosition, row);
					// Counts every column in order, including hidden ones and types that add no
					// view, and is stored in each cell's `CellData`.
					int cellIndex = 0;
					for (ColumnData column : grid.gridState.getColumns()) {
						switch (column.ColumnType) {
						case SmartGrid.COLUMN_TYPE_TEXT: { // text

							SmartGridCell cellContainer = new SmartGridCell(
									this.context, this.themeManager, SmartLayoutContainer.TYPE_NORMAL);
							SmartTextView textView = new SmartTextView(
									this.context, this.themeManager);
							String cellData = DataGridHelper.formatCellValue(
									column, item, grid.gridState);
							// Link detection is switched on only when the formatted text contains
							// "www" or "http".
							if (cellData.contains("www")
									|| cellData.contains("http"))
								textView.setAutoLinkMask(Linkify.WEB_URLS);
							textView.setText(cellData);
							textView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
							// The text view carries its own `CellData` because `cellClick` reads
							// the tag of the view that was tapped.
							textView.setTag(new CellData(column.Name, null,
									cellIndex));
							textView.setOnClickListener(cellClick);
							textView.setOnLongClickListener(cellLongClick);
							cellContainer.setLayoutParams(column.LayoutParameters);
							cellContainer.setTag(new CellData(column.Name,
									null, cellIndex));
							cellContainer.setEditor(textView);

							// The style callback may replace or adjust the container, but it must
							// return a `SmartGridCell`, since its result is what gets added to the
							// row.
							SmartGridCell cell = (SmartGridCell) grid.gridState.getCellStyle()
									.onTableCellStyle(cellContainer, item,
											column.Name);
							if (column.IsHidden)
								cell.setVisibility(View.GONE);
							row.addView(cell);
							break;
						}
						case SmartGrid.COLUMN_TYPE_CHECKBOX: { // checkbox
							SmartGridCell cellContainer = new SmartGridCell(
									this.context, this.themeManager, SmartLayoutContainer.TYPE_NORMAL);
							CheckBox checkbox = new CheckBox(this.context);
							checkbox.setEnabled(true);
							// The bound value is cast to Boolean. The box is not clickable, so it
							// only displays that value.
							checkbox.setChecked((Boolean) column.binding
									.getItemValue(item));
							checkbox.setClickable(false);
							cellContainer.setLayoutParams(column.LayoutParameters);
							cellContainer.setTag(new CellData(column.Name,
									null, cellIndex));
							cellContainer.setGravity(Gravity.CENTER);
							cellContainer.setEditor(checkbox);
							SmartGridCell cell = (SmartGridCell) grid.gridState.getCellStyle()
									.onTableCellStyle(cellContainer, item,
											column.Name);
							if (column.IsHidden)
								cell.setVisibility(View.GONE);
							row.addView(cell);
							break;
						}

						case SmartGrid.COLUMN_TYPE_BUTTON: { // button
							SmartGridCell cellContainer = new SmartGridCell(
									this.context, this.themeManager, SmartLayoutContainer.TYPE_NORMAL);
							// Every row's button shows the column caption, and clicks go to
							// `buttonClick`, which reports the item and column index.
							SmartButton button = new SmartButton(this.context, this.themeManager);
							button.setText(column.Caption);
							LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							button.setLayoutParams(buttonLayoutParams);
							button.setOnClickListener(buttonClick);
							cellContainer.setLayoutParams(column.LayoutParameters);
							cellContainer.setTag(new CellData(column.Name,
									null, cellIndex));
							cellContainer.setEditor(button);
							SmartGridCell cell = (SmartGridCell) grid.gridState.getCellStyle()
									.onTableCellStyle(cellContainer, item,
											column.Name);
							if (column.IsHidden)
								cell.setVisibility(View.GONE);
							row.addView(cell);
							break;
						}
						case SmartGrid.COLUMN_TYPE_SPINNER: { // spinner
							SmartGridCell cell = createSpinnerCell(
									childPosition, item, cellIndex, column);
							row.addView(cell);
							break;
						}
						default: {

						}
						}
						cellIndex++;
					}
					// Setting this tag is what marks the row as reusable by the branch below.
					row.setTag(new RowData(null, item));
					convertView = row;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
		} else {
			// Reuse the row views
			if (grid.gridState.isGroupingEnabled()
					&& childPosition + 1 == getChildrenCount(groupPosition)
					&& grid.gridState.getCellFormats().size() > 0) {
				// Reuse the footer view
				if (convertView != null) {
					HashMap<String, String> cellsData = grid.gridState.getCellFormats()
							.get(grid.gridState.getKeys().get(groupPosition));
					SmartGridGroupFooterRow row;
					// A recycled data row cannot hold footer cells, so a new footer replaces it.
					if (convertView.getClass() == SmartGridGroupFooterRow.class) {
						row = (SmartGridGroupFooterRow) convertView;
					}else{
						row = new SmartGridGroupFooterRow(this.context, this.themeManager);
						convertView = row;
					}
					row.setOnClickListener(null);
					// Footer cells are matched to columns by index. A missing cell is added and an
					// existing one gets the new summary text.
					for (int index = 0; index < grid.gridState.getColumns().size(); index++) {
						if (row.getChildAt(index) == null){
							addFooterCell(
									 cellsData.get(
											grid.gridState.getColumns().get(index).Name),
									row,
									grid.gridState.getColumns().get(index));
						}else{
							SmartGridGroupFooterCell cell = (SmartGridGroupFooterCell) row
									.getChildAt(index);
							cell.setText(cellsData
									.get(grid.gridState.getColumns().get(index).Name));
						}
						
					}
					row.setContainerStyle(SmartLayoutContainer.TYPE_GROUP_FOOTER);
				}
			} else {
				SmartGridRow row = (SmartGridRow) convertView;
				row.setOnClickListener(cellClick);
				RowData rowData = (RowData) row.getTag();
				rowData.DataItem = (T) getChild(groupPosition, childPosition);
				// Checkbox and spinner cells (one per column, in column order) take the new item's
				// values first, as the restyling below re-selects the spinner and its listener
				// writes that choice into this item.
				for (int index = 0; index < row.getChildCount(); index++) {
					// Assumes row child `n` is the cell for column `n`, as built above.
					View editor = ((SmartGridCell) row.getChildAt(index)).getEditor();
					try {
						Object value = grid.gridState.getColumns().get(index).binding.getItemValue(rowData.DataItem);
						if (editor instanceof CheckBox)
							((CheckBox) editor).setChecked((Boolean) value);
						else if (editor instanceof Spinner)
							selectOption((Spinner) editor, value);
					} catch (IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				boolean selected = false;
				if (rowData != null) {
					// Selection is decided from the grid's selected item list, not from the
					// recycled RowData flag, because the same view may now show a different item;
					// the flag and the background to restore are then set for that item.
					if (grid.gridState.getExtraData().contains(rowData.DataItem)) {
						// The stripe is applied before the background is saved, so deselecting
						// restores the normal striped color and not a stale selected one.
						setRowStyle(childPosition, row);
						rowData.RowColor = row.getBackground();
						row.setContainerStyle(SmartLayoutContainer.TYPE_SELECTED);
						selected = true;
					} else {
						setRowStyle(childPosition, row);
						rowData.RowColor = null;
					}
					rowData.IsSelected = selected;
				}
				for (int index = 0; index < row.getChildCount(); index++) {
					SmartGridCell cellContainer = (SmartGridCell) row
							.getChildAt(index);
					View cell = cellContainer.getEditor();
					cellContainer.setOnClickListener(cellClick);
					// Formatting from the previous item is cleared so the style callback below
					// starts from a plain cell.
					cellContainer.clearFormating();
					if (cellContainer.getChildAt(0).getClass() == SmartTextView.class) {
						// While some cell is highlighted, each text cell's `CellData` flag and
						// color are reset. The same tag object is put on the text view, which
						// `cellClick` reads.
						if (grid.gridState.getRootView() != null) {
							if (cellContainer.getTag().getClass() == CellData.class) {
								((CellData) cellContainer.getTag()).IsSelected = false;
								((CellData) cellContainer.getTag()).CellColor = null;
								((SmartTextView) cell)
										.setTag(cellContainer.getTag());
							}

						}
					}
					CellData cellData = (CellData) cellContainer.getTag();
					// The index is set to the child position, which `buttonClick` reports as the
					// column index.
					cellData.Index = index;
					for (ColumnData column : grid.gridState.getColumns()) {
						// Only columns whose binding item name equals the cell's column name are
						// refreshed, so that name must match the column name used when the cell
						// was built.
						if (cellData.ColumnName.equals(column.binding
								.getItemName())) {
							if (cell.getClass() == SmartTextView.class) {
								// For example, if the row holds a selected item and the stored key
								// names this column, the text shows as selected; any other cell is
								// drawn normal.
								if (selected
										&& cellData.ColumnName
												.equals(grid.gridState.getKey()))
									((SmartTextView) cell)
											.setContainerStyle(SmartTextView.TYPE_SELECTED);
								else
									((SmartTextView) cell)
											.setContainerStyle(SmartTextView.TYPE_NORMAL);

								String cellText = DataGridHelper
										.formatCellValue(column, rowData.DataItem, grid.gridState);
								// The link mask is reset to 0 when no link text is found,
								// otherwise a recycled view would keep linking from its previous
								// item.
								if (cellText.contains("www")
										|| cellText.contains("http"))
									((SmartTextView) cell)
											.setAutoLinkMask(Linkify.WEB_URLS);
								else
									((SmartTextView) cell)
											.setAutoLinkMask(0);
								((SmartTextView) cell).setText(cellText);
							}
							// The style callback's return value is ignored here; the container
							// already in the row is restyled in place.
							grid.gridState.getCellStyle().onTableCellStyle(cellContainer,
									rowData.DataItem, cellData.ColumnName);
						}
					}
				}
			}
		}
		return convertView;
	}

	/** Selects the option whose key matches value, ignoring case; none matching keeps the selection. */
	private static void selectOption(Spinner spinner, Object value) {
		// Keys and value are compared as strings, so an Integer 3 matches a key "3", and a null
		// value compares as "null". The first match wins.
		for (int index = 0; index < spinner.getCount(); index++) {
			SmartPair<Object, String> option = (SmartPair<Object, String>) spinner
					.getItemAtPosition(index);
			if (option.first.toString().equalsIgnoreCase(String.valueOf(value))) {
				spinner.setSelection(index);
				break;
			}
		}
	}

	private SmartGridCell createSpinnerCell(final int rowIndex, Object item,
			final int cellIndex, final ColumnData column)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// Options come from the column's data source through `SpinnerItemAdapter`, and each item
		// must be a `SmartPair` whose first element is the stored key.
		SmartGridCell cellContainer = new SmartGridCell(this.context,
				this.themeManager, SmartLayoutContainer.TYPE_NORMAL);
		Spinner spinner = new Spinner(this.context);
		spinner.setEnabled(true);
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(this.context,
				column.DataSource,
				themeManager);
		spinner.setAdapter(adapter);

		// get the value of the item
		selectOption(spinner, column.binding.getItemValue(item));
		spinner.setClickable(false);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The edited item is the one the cell's row holds now (the row tag, two parents up,
				// as for row buttons), so a recycled row writes to the item it shows.
				T rowItem = (T) ((RowData) ((View) parent.getParent().getParent()).getTag()).DataItem;
				// The edited value is the chosen pair's key, written back through the column
				// binding.
				if (column.ColumnType == SmartGrid.COLUMN_TYPE_SPINNER) {
					try {
						SmartPair<Object, String> pair = (SmartPair<Object, String>) parent
								.getItemAtPosition(position);
						column.binding.setItemValue(rowItem, pair.first);
					} catch (IllegalArgumentException e) {
						// A value the row cannot take goes to the invalid input listener; it is
						// only printed when no listener handles it.
						if (grid.gridState.getTableInvalidInputListener() == null
								|| !grid.gridState.getTableInvalidInputListener().onInvalidInput(e))
							e.printStackTrace();
					} catch (IllegalAccessException
							| InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		cellContainer.setLayoutParams(column.LayoutParameters);
		// The cell's `CellData` tag lets the style callback and later rebinds identify its column.
		cellContainer.setTag(new CellData(column.Name, null, cellIndex));
		cellContainer.setEditor(spinner);
		cellContainer.setGravity(Gravity.CENTER);
		SmartGridCell cell = (SmartGridCell) grid.gridState.getCellStyle()
				.onTableCellStyle(cellContainer, item, column.Name);
		if (column.IsHidden)
			cell.setVisibility(View.GONE);
		return cell;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int rowsCount = this.grid.gridState.getGroupedRows()
				.get(grid.gridState.getKeys().get(groupPosition)).size();
		// When grouping is enabled, the first key is not the empty string and cell formats exist
		// (as getChildView asks to build a footer), every group reports one extra child for its
		// summary footer. A group of 4 data rows therefore reports 5 children, and child position
		// 4 is the footer.
		if (grid.gridState.getKeys().size() > 0 && !grid.gridState.getKeys().get(0).equals("")
				&& this.grid.gridState.isGroupingEnabled() && grid.gridState.getCellFormats().size() > 0)
			rowsCount++;
		// The count includes the footer slot when one applies, and the list asks for that many
		// children.
		return rowsCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the key string itself; `getGroupView` casts it to String.
		return grid.gridState.getKeys().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Null keys mean no data has been grouped yet, so no groups are reported.
		if (grid.gridState.getKeys() == null)
			return 0;
		else
			return grid.gridState.getKeys().size();
	}

	/**
	 * Ids are plain positions, matching `hasStableIds` returning false, so they carry no identity
	 * across data changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child, footer included, reports itself as selectable.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is built on every call, ignoring `convertView`. It is told whether there is
		// exactly one group key.
		SmartGridGroupRow row = new SmartGridGroupRow(context, themeManager,
				grid.gridState.getKeys().size() == 1);
		row.setText((String) getGroup(groupPosition));
		return row;
	}
}
