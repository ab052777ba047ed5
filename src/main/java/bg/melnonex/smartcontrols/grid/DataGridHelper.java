/*
 * Groups, filters and summarises the rows of a data grid kept in a GridState, and builds the
 * header and footer cells that show column captions and summaries. Rows live in a map from group
 * key to row list. groupByColumn flattens the current map, regroups it by one column and stores a
 * per-group map of column summaries, while updateFooterSummaries writes whole-grid summaries into
 * footer cells; both use computeColumnSummary, which reads values reflectively through each
 * column's DataBinding. The filter methods rebuild the current map from the snapshot map and keep
 * each source group's key. The cell builders tag each header and footer cell with its ColumnData,
 * which the footer and sort code later read back.
 */
package bg.melnonex.smartcontrols.grid;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import bg.melnonex.smartcontrols.grid.components.ColumnData;
import bg.melnonex.smartcontrols.grid.components.DataBinding;
import bg.melnonex.smartcontrols.grid.components.RowData;
import bg.melnonex.smartcontrols.grid.components.SmartGridFooterCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderCell;
import bg.melnonex.smartcontrols.grid.components.SmartLayoutContainer;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Contains common code used by the data grid: grouping, filtering, summaries and header/footer cells
 */
public class DataGridHelper<T>
{
	/**
	 * The helper holds no fields; grid data is kept in the GridState passed to the methods that
	 * need it.
	 */
	DataGridHelper()
	{
	}

	/**
	 * Regroups every row currently in the state by the named column, or into a single group keyed
	 * by "" when the name is null or empty. The grouping column is picked by ColumnData.Name, but
	 * values are read through the binding whose item name equals columnName. For each non-empty
	 * group it stores, under the group key in the cell-format map, a map from binding item name to
	 * that column's summary string.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	final void groupByColumn(String columnName, GridState<T> state)
	{
		// If no column has this name, the grouping column set earlier stays in place.
		for (ColumnData column : state.getColumns())
		{
			if (column.Name.equals(columnName))
			{
				state.setColumnForGrouping(column);
				break;
			}
		}
		// Created on demand so the first call works on a fresh state.
		if (state.getKeys() == null) state.setKeys(new ArrayList<String>());
		if (state.getGroupedRows() == null) state.setGroupedRows(new HashMap<String, ArrayList<T>>());

		// Flattened before the map is cleared below, so regrouping starts from the rows of all
		// current groups, in the map's iteration order.
		ArrayList<T> allRows = collectAllRows(state.getGroupedRows());
		// Setup GroupByField value
		state.getColumnData().Name = columnName;
		state.getGroupedRows().clear();
		// Old per-group summaries are dropped because group keys change with the grouping column.
		state.getCellFormats().clear();
		if (columnName == null || columnName.equals(""))
		{
			// With no grouping column all rows go to one group keyed by "", and the grouping
			// ColumnData is replaced by a fresh one with an empty name.
			state.getKeys().clear();
			state.getKeys().add("");
			state.getGroupedRows().clear();
			state.getGroupedRows().put("", allRows);
			ColumnData column = new ColumnData();
			column.Name = "";
			state.setColumnData(column);
		}
		else
		{
			try
			{
				Object value;
				String keyValue;
				// Found by binding item name and then read once for every row in the loop below.
				DataBinding columnBinding = findBindingByName(state.getColumns(), columnName);

				for (T row : allRows)
				{
					value = columnBinding.getItemValue(row);
					// A row whose grouping value is null is grouped under the text "null", so no
					// row is left out.
					if (value instanceof Date)
					{
						// Dates are keyed by their formatted text, so dates that format to the
						// same text share one group.
						keyValue = state.getDateFormat().format(value);
					}
					else
					{
						// Other values are keyed by String.valueOf, so for example the Integer 5
						// and the String "5" would both land in group "5".
						keyValue = String.valueOf(value);
					}
					if (!state.getGroupedRows().containsKey(keyValue))
					{
						ArrayList<T> items = new ArrayList<>();
						items.add(row);

						state.getGroupedRows().put(keyValue, items);
						// The keys list keeps keys in first-seen order; the rows map is a HashMap
						// and has no order of its own.
						state.getKeys().add(keyValue);
					}
					else
					{
						state.getGroupedRows().get(keyValue).add(row);
					}
				}

				ArrayList<T> groupedItems;

				// A second pass after every row is placed, so each summary covers the whole group.
				for (Map.Entry<String,ArrayList<T>> groupedItemsEntry : state.getGroupedRows().entrySet())
				{
					groupedItems = groupedItemsEntry.getValue();
					if (groupedItems.size() > 0)
					{
						HashMap<String, String> aggregatedColumnValues = new HashMap<>();
						String summaryValue;
						for (ColumnData column : state.getColumns())
						{
							// Columns without a binding get no entry; a bound column whose summary
							// is null is stored with a null value.
							if (column.binding != null)
							{
								summaryValue = computeColumnSummary(groupedItems, column, column.binding);
								aggregatedColumnValues.put(column.binding.getItemName(), summaryValue);
							}
						}
						state.getCellFormats().put(groupedItemsEntry.getKey(), aggregatedColumnValues);
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				// Only the reads in the grouping loop can throw here. A failure ends grouping at
				// that row, and the groups filled so far stay in the map without summaries.
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the first binding whose item name equals columnName, or null when none does; columns
	 * without a binding are skipped.
	 */
	static DataBinding findBindingByName(ArrayList<ColumnData> columnDataList, String columnName)
	{
		for (ColumnData column : columnDataList)
		{
			if (column.binding != null && column.binding.getItemName().equals(columnName))
			{
				return column.binding;
			}
		}
		return null;
	}

	/**
	 * Concatenates the lists of all groups, in the map's iteration order, into a new list; null
	 * lists are skipped and the map itself is not changed.
	 */
	private static <T> ArrayList<T> collectAllRows(HashMap<String, ArrayList<T>> rowsMap)
	{
		ArrayList<T> allElements = new ArrayList<T>();

		ArrayList<T> rowsGroup;
		for (Map.Entry<String,ArrayList<T>> pair : rowsMap.entrySet())
		{
			rowsGroup = pair.getValue();
			if (rowsGroup != null)
			{
				allElements.addAll(rowsGroup);
			}
		}
		return allElements;
	}

	/**
	 * Computes one summary string for a column over a list of rows: sum, minimum, maximum or
	 * average, chosen by column.SummaryType. Values are read through the binding and accumulated
	 * in a variable that matches binding.getDataType(). Integer types print sum, minimum and
	 * maximum as whole numbers, while double, float and BigDecimal print them with two decimals.
	 */
	private static String computeColumnSummary(ArrayList<?> groupedBy, ColumnData column, DataBinding binding)
	{
		if (binding == null)
		{
			return null;
		}

		// Summary types: 20 none, 21 sum, 22 minimum, 23 maximum, 24 average
		if (column.SummaryType != SmartGrid.SUMMARY_TYPE_NONE)
		{
			if (column.SummaryType == SmartGrid.SUMMARY_TYPE_MAX || column.SummaryType == SmartGrid.SUMMARY_TYPE_MIN || column.SummaryType == SmartGrid.SUMMARY_TYPE_SUM || column.SummaryType == SmartGrid.SUMMARY_TYPE_AVG)
			{
				
				// One accumulator per numeric type serves as the running sum for sum and average,
				// and as the current best value for minimum and maximum. The Short and Byte
				// wrappers use maxOrMinShort and maxOrMinByte instead of shortSum and byteSum.
				Integer intSum = 0;
				double doubleSum = 0;
				float floatSum = 0;
				long longSum = 0;
				short shortSum = 0;
				Short maxOrMinShort = (short) 0;
				byte byteSum = (byte) 0;
				Byte maxOrMinByte = (byte) 0;
				BigDecimal bigDecimalSum = new BigDecimal(0);
				
				int counter = 0;
				// Set by whichever branch read a value; after the loop it picks the output format.
				int dataType = 0;
				// Fetched once and compared with == against Class objects, so int and Integer are
				// separate cases, and only these exact types are summarised.
				Type bindingType = binding.getDataType();
				
				for (Object record : groupedBy)
				{
					// counter is raised before the value is read, so counter == 1 marks the first
					// record and seeds the minimum and maximum with it rather than with the initial 0.
					// A null value is skipped and not counted, so wrapper types are never unboxed
					// from null.
					counter++;
					try
					{
						// The value is read twice per record, once for this null check and once in
						// the matching branch below.
						if (binding.getItemValue(record) == null)
						{
							counter--;
							continue;
						}
						if (bindingType == Integer.TYPE)
						{
							dataType = 1;
							int value = (int)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								intSum += value;
								break;
							case 22:
								// Minimum example: for values 7, 3, 5 the first record seeds 7,
								// then 3 replaces it because 7 > 3, and 5 leaves it, giving "3".
								if (counter == 1 || intSum > value)
									intSum = value;
								break;
							case 23:
								if (counter == 1 || intSum < value)
									intSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Integer.class)
						{
							dataType = 2;
							Integer value = (Integer)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								intSum += value;
								break;
							case 22:
								if (counter == 1 || intSum > value)
									intSum = value;
								break;
							case 23:
								if (counter == 1 || intSum < value)
									intSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Double.TYPE)
						{
							dataType = 3;
							double value = (double)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								doubleSum += value;
								break;
							case 22:
								if (counter == 1 || doubleSum > value)
									doubleSum = value;
								break;
							case 23:
								if (counter == 1 || doubleSum < value)
									doubleSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Double.class)
						{
							dataType = 4;
							Double value = (Double)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								doubleSum += value;
								break;
							case 22:
								if (counter == 1 || doubleSum > value)
									doubleSum = value;
								break;
							case 23:
								if (counter == 1 || doubleSum < value)
									doubleSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Float.TYPE)
						{
							dataType = 5;
							float value = (float)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								floatSum += value;
								break;
							case 22:
								if (counter == 1 || floatSum > value)
									floatSum = value;
								break;
							case 23:
								if (counter == 1 || floatSum < value)
									floatSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Float.class)
						{
							dataType = 6;
							Float value = (Float)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								floatSum += value;
								break;
							case 22:
								if (counter == 1 || floatSum > value)
									floatSum = value;
								break;
							case 23:
								if (counter == 1 || floatSum < value)
									floatSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Long.TYPE)
						{
							dataType = 7;
							long value = (long)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								longSum += value;
								break;
							case 22:
								if (counter == 1 || longSum > value)
									longSum = value;
								break;
							case 23:
								if (counter == 1 || longSum < value)
									longSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Long.class)
						{
							dataType = 8;
							Long value = (Long)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								longSum += value;
								break;
							case 22:
								if (counter == 1 || longSum > value)
									longSum = value;
								break;
							case 23:
								if (counter == 1 || longSum < value)
									longSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == BigDecimal.class)
						{
							dataType = 9;
							BigDecimal value = (BigDecimal)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								bigDecimalSum = bigDecimalSum.add(value);
								break;
							case 22:
								// BigDecimal.compareTo returns -1, 0 or 1, so 1 means the current
								// minimum is larger than value, and -1 below means the current
								// maximum is smaller.
								int minResult = bigDecimalSum.compareTo(value);
								if (counter == 1 || minResult == 1)
								{
									bigDecimalSum = value;
								}
								break;
							case 23:
								int maxResult = bigDecimalSum.compareTo(value);
								if (counter == 1 || maxResult == -1)
								{
									bigDecimalSum = value;
								}
								break;
							default:
								break;
							}
						}
						else if (bindingType == Short.TYPE)
						{
							dataType = 10;
							short value = (short)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								// Compound assignment narrows back to short, so sums past 32767
								// wrap around.
								shortSum += value;
								break;
							case 22:
								if (counter == 1 || shortSum > value)
									shortSum = value;
								break;
							case 23:
								if (counter == 1 || shortSum < value)
									shortSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Short.class)
						{
							dataType = 11;
							Short value = (Short)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								// The explicit cast narrows the sum; for Short values 20000 and
								// 20000 the result wraps to -25536.
								maxOrMinShort = (short) (maxOrMinShort + value);
								break;
							case 22:
								if (counter == 1 || maxOrMinShort > value)
									maxOrMinShort = value;
								break;
							case 23:
								if (counter == 1 || maxOrMinShort < value)
									maxOrMinShort = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Byte.TYPE)
						{
							dataType = 12;
							byte value = (byte)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								// For byte values 100 and 100 the sum wraps to -56, since 200 does
								// not fit in a byte.
								byteSum = (byte) (byteSum + value);
								break;
							case 22:
								if (counter == 1 || byteSum > value)
									byteSum = value;
								break;
							case 23:
								if (counter == 1 || byteSum < value)
									byteSum = value;
								break;
							default:
								break;
							}
						}
						else if (bindingType == Byte.class)
						{
							dataType = 13;
							Byte value = (Byte)binding.getItemValue(record);
							switch (column.SummaryType)
							{
							case 21:
							case 24:
								maxOrMinByte = (byte) (maxOrMinByte + value);
								break;
							case 22:
								if (counter == 1 || maxOrMinByte > value)
									maxOrMinByte = value;
								break;
							case 23:
								if (counter == 1 || maxOrMinByte < value)
									maxOrMinByte = value;
								break;
							default:
								break;
							}
						}
					}
					catch (IllegalArgumentException e)
					{
						// A failed read is logged and the loop moves on to the next record, which
						// has already been counted.
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
					}
				}

				// dataType stays 0 when the bound type is none of the handled numeric types or the
				// group is empty or holds only null values, so "N/A" is shown instead of a number.
				switch (dataType)
				{
				case 0:
					return "N/A";
				case 1:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Integer.toString(intSum);
					case 24:
						// Averages divide the accumulated sum by counter, which counts every
						// record but those with a null value, including those whose value could not
						// be read. For int values 2, 4 and 9 this gives 15 / 3, shown as "5.00"
						// (the decimal separator follows the default locale).
						return String.format(Locale.getDefault(), "%.2f", (double)intSum / counter);
					default:
						break;
					}
					break;
				case 2:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Integer.toString(intSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", ((double)intSum / counter));
					default:
						break;
					}
					break;
				case 3:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						// Double sum, minimum and maximum are shown with two decimals, so 2.5
						// becomes "2.50".
						return String.format(Locale.getDefault(), "%.2f", doubleSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", doubleSum / counter);
					default:
						break;
					}
					break;
				case 4:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return String.format(Locale.getDefault(), "%.2f", doubleSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", doubleSum / counter);
					default:
						break;
					}
					break;
				case 5:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return String.format(Locale.getDefault(), "%.2f", floatSum);
					case 24:
						// floatSum / counter divides in float precision before formatting.
						return String.format(Locale.getDefault(), "%.2f", floatSum / counter);
					default:
						break;
					}
					break;
				case 6:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return String.format(Locale.getDefault(), "%.2f", floatSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", floatSum / counter);
					default:
						break;
					}
					break;
				case 7:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Long.toString(longSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)longSum / counter);
					default:
						break;
					}
					break;
				case 8:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Long.toString(longSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)longSum / counter);
					default:
						break;
					}
					break;
				case 9:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return String.format(Locale.getDefault(), "%.2f", bigDecimalSum);
					case 24:
						// DECIMAL128 keeps 34 significant digits, so a quotient that never ends,
						// such as 10 / 3, is rounded instead of throwing ArithmeticException.
						return String.format(Locale.getDefault(), "%.2f", bigDecimalSum.divide(new BigDecimal(counter), MathContext.DECIMAL128));
					default:
						break;
					}
					break;
				case 10:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Short.toString(shortSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)shortSum / counter);
					default:
						break;
					}
					break;
				case 11:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Short.toString(maxOrMinShort);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)maxOrMinShort / counter);
					default:
						break;
					}
					break;
				case 12:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Byte.toString(byteSum);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)byteSum / counter);
					default:
						break;
					}
					break;
				case 13:
					switch (column.SummaryType)
					{
					case 21:
					case 22:
					case 23:
						return Byte.toString(maxOrMinByte);
					case 24:
						return String.format(Locale.getDefault(), "%.2f", (double)maxOrMinByte / counter);
					default:
						break;
					}
					break;
				default:
					break;				
				}
			}
		}

		// Reached for a null binding or a summary type that is none or not one of the four handled
		// ones.
		return null;
	}

	/**
	 * Writes a whole-grid summary into each text footer cell, taking the column from the cell's
	 * tag and computing over all rows of the current groups. Footer cells of other types, and text
	 * cells whose column has no summary type or no binding, are counted. When that count equals
	 * the number of header cells, no footer shows a summary, so grouping is turned off and the
	 * footer hidden. The method only hides the footer and never shows it again.
	 */
	final void updateFooterSummaries(GridState<T> state, SmartLayoutContainer headerLayout, SmartLayoutContainer footerLayout)
	{
		ArrayList<T> allRows = collectAllRows(state.getGroupedRows());
		int footerCellsWithoutSummaryCounter = 0;
		ColumnData columnItem;
		SmartGridFooterCell footerCell;
		String summaryValue;

		// Every footer child is cast to SmartGridFooterCell, and each text cell's tag to
		// ColumnData, so the footer layout must hold only such cells.
		for (int i = 0; i < footerLayout.getChildCount(); i++)
		{
			footerCell = (SmartGridFooterCell)footerLayout.getChildAt(i);
			if (footerCell.getCellType() == SmartGridFooterCell.CELL_TYPE_TEXT)
			{
				columnItem = (ColumnData) footerCell.getTag();
				if (columnItem.SummaryType == SmartGrid.SUMMARY_TYPE_NONE || columnItem.binding == null)
				{
					footerCellsWithoutSummaryCounter++;
					continue;
				}
				
				summaryValue = computeColumnSummary(allRows, columnItem, columnItem.binding);

				// A null summary leaves the cell's earlier text in place.
				if (summaryValue != null)
				{
					footerCell.setText(summaryValue);
				}
			}
			else
			{
				footerCellsWithoutSummaryCounter++;
			}
		}

		// This relies on the builders below adding one footer cell per header cell.
		if (footerCellsWithoutSummaryCounter == headerLayout.getChildCount())
		{
			state.setGroupingEnabled(false);
			footerLayout.setVisibility(View.GONE);
			return;
		}

		state.setGroupingEnabled(true);
	}

	/**
	 * Turns one cell value into display text. Dates use the column's own formatter when it has
	 * one, else the state's date format; other values use FormatType as a String.format pattern,
	 * or toString when the pattern is null or empty. A missing binding or a null value gives "",
	 * and "Error processing data" is returned only when a caught exception is thrown.
	 */
	static String formatCellValue(ColumnData column, Object row, GridState state)
	{
		String formatedValue = "Error processing data";
			
		try
		{
			if (column.binding != null)
			{
				if (column.binding.getDataType() == Date.class)
				{
					if (column.binding.getItemValue(row) != null)
					{
						if (column.hasDateFormater())
						{
							return column.getDateFormater().format(column.binding.getItemValue(row));
						}
						else
						{
							return state.getDateFormat().format(column.binding.getItemValue(row));
						}
					}
				}
				else
				{
					if (column.binding.getItemValue(row) != null)
					{
						if (column.FormatType != null && !column.FormatType.equals(""))
						{

							// String.format uses the default locale; "%05d" with 42 gives "00042".
							// A pattern that does not fit the value throws IllegalFormatException,
							// which is an IllegalArgumentException, so the error text is returned.
							return String.format(column.FormatType, column.binding.getItemValue(row));
						}
						else
						{
							return column.binding.getItemValue(row).toString();
						}
					}
				}
			}
			// Reached only when the binding or the value is null.
			formatedValue = "";
		}
		catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
		return formatedValue;
	}

	/**
	 * Lists the non-null values of the named column over every row of the snapshot map, not the
	 * filtered current map. Duplicates are kept, and the column is matched by ColumnData.Name; if
	 * two columns share that name, each adds its value.
	 */
	static List collectColumnValues(String columnName, GridState state)
	{

		ArrayList sourceItemsList = collectAllRows(state.getSnapshotRows());
		ArrayList items = new ArrayList<>();

		for (Object item : sourceItemsList)
		{
			for (ColumnData columnItem : (ArrayList<ColumnData>) state.getColumns())
			{
				try
				{
					// Null values are left out, as the sorted set of distinct values rejects null.
					if (columnItem.Name.equals(columnName) && columnItem.binding.getItemValue(item) != null)
					{
						items.add(columnItem.binding.getItemValue(item));
					}
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		}

		return items;
	}

	/**
	 * Filters rows by case-insensitive substring matching (or whole-value matching when exact) of
	 * each term against the named column's value. An empty or null term restores the source rows.
	 */
	static void filterRowsByColumnTerms(List terms, String columnName, GridState state, boolean exact) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// Each source group keeps its own list of matches, filled over all terms, so a row stays in
		// its own group and a row matching any term is kept.
		HashMap<Object, ArrayList> matchedByGroup = new HashMap<Object, ArrayList>();
		String columnValue;
		// Terms are handled in order, and each one rebuilds the current map. An empty term makes
		// the snapshot map current, while a non-empty term fills a fresh map from the match lists,
		// which keep growing across terms. So an empty last term shows the full snapshot, and
		// otherwise the matches of all non-empty terms are shown. An empty terms list leaves the
		// state untouched.
		for (String filterTerm : (List<String>) terms)
		{
			if (filterTerm == null || filterTerm.equals(""))
			{
				state.setGroupedRows(state.getSnapshotRows());
				continue;
			}

			// A new map, as in filterRowsByText, so rows that share the old map are left intact.
			state.setGroupedRows(new HashMap<Object, ArrayList>());
			for (Map.Entry<Object, ArrayList> sourceItemsSet : (Set<Map.Entry<Object, ArrayList>>)state.getSnapshotRows().entrySet())
			{
				ArrayList sourceItemsList = sourceItemsSet.getValue();
				ArrayList matchedRows = matchedByGroup.get(sourceItemsSet.getKey());
				if (matchedRows == null)
				{
					matchedRows = new ArrayList();
					matchedByGroup.put(sourceItemsSet.getKey(), matchedRows);
				}
				for (Object item : sourceItemsList)
				{
					for (ColumnData column : (ArrayList<ColumnData>)state.getColumns())
					{
						// The column is matched by ColumnData.Name and its binding is read for
						// each row; break ends the column loop once the row is added.
						if (column.Name.equals(columnName))
						{
							Object columnObject = column.binding.getItemValue(item);

							if (columnObject != null)
							{
								if (columnObject instanceof Date)
								{
									columnValue = state.getDateFormat().format(columnObject).toLowerCase(Locale.getDefault());
									// Exact mode compares the whole formatted text, ignoring case.
									// Otherwise the lowercased text must contain the lowercased
									// term, so the term "AN" matches the text "banana".
									if (exact ? columnValue.equalsIgnoreCase(filterTerm) : columnValue.contains(filterTerm.toLowerCase()))
									{
										matchedRows.add(item);
										break;
									}
								}
								else if (columnObject instanceof Number)
								{
									if (exact ? columnObject.toString().equalsIgnoreCase(filterTerm) : columnObject.toString().toLowerCase(Locale.getDefault()).contains(filterTerm.toLowerCase()))
									{
										matchedRows.add(item);
										break;
									}
								}
								else
								{
									if (exact ? columnObject.toString().equalsIgnoreCase(filterTerm) : columnObject.toString().toLowerCase(Locale.getDefault()).contains(filterTerm.toLowerCase()))
									{
										matchedRows.add(item);
										break;
									}
								}
							}
						}
					}
				}

				// Groups with no match so far are left out of the current map.
				if (matchedRows.size() > 0)
				{
					state.getGroupedRows().put(sourceItemsSet.getKey(), matchedRows);
				}
			}
		}
	}

	/**
	 * Keeps rows in which any bound column contains the term, ignoring case, and keeps the source
	 * grouping. Groups with no match are omitted. An empty or null term restores rows through
	 * copySnapshotInto(null).
	 */
	static void filterRowsByText(String filterTerm, GridState state) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		String columnValue;

		if (filterTerm == null || filterTerm.equals(""))
		{
			state.setGroupedRows(state.copySnapshotInto(null));
			return;
		}

		// A fresh map, so the snapshot map is not changed; each group gets a new list of matches.
		state.setGroupedRows(new HashMap<Object, ArrayList>());

		for (Map.Entry<Object, ArrayList> sourceItemsSet : (Set<Map.Entry<Object, ArrayList>>)state.getSnapshotRows().entrySet())
		{
			ArrayList filteredItems = new ArrayList();
			ArrayList sourceItemsList = sourceItemsSet.getValue();
			// A row is added once, at its first bound column whose text contains the term, and the
			// break skips its remaining columns. For example, the term "Ab" matches the value
			// "cabin" once both are lowercased.
			for (Object item : sourceItemsList)
			{
				for (ColumnData column : (ArrayList<ColumnData>)state.getColumns())
				{
					if (column.binding != null)
					{
						Object value = column.binding.getItemValue(item);
						if (value != null)
						{
							// The class is compared exactly, so subclasses of Date are matched by
							// their toString text rather than the state's date format.
							if (value.getClass() == Date.class)
							{
								columnValue = state.getDateFormat().format(value).toLowerCase(Locale.getDefault());
								if (columnValue.contains(filterTerm.toLowerCase()))
								{
									filteredItems.add(item);
									break;
								}
							}
							else
							{
								if (value.toString().toLowerCase(Locale.getDefault()).contains(filterTerm.toLowerCase()))
								{
									filteredItems.add(item);
									break;
								}
							}
						}
					}
				}
			}

			if (filteredItems.size() > 0)
			{
				state.getGroupedRows().put(sourceItemsSet.getKey(), filteredItems);
			}
		}
	}

	/**
	 * Adds clickable {@link SmartGridHeaderCell} and {@link SmartGridFooterCell} to the header and footer {@link SmartLayoutContainer} respectively
	 */
	static void addClickableHeaderAndFooterCells(Context context, ThemeManager themeManager, ColumnData templateColumn, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, SmartLayoutContainer headerLayout, SmartLayoutContainer footerLayout)
	{
		// A text header cell with click and long-click listeners, appended at the end of the
		// header layout rather than at templateColumn.Index. Its footer is a text cell, which
		// updateFooterSummaries fills with the column's summary.
		SmartGridHeaderCell headerCell = new SmartGridHeaderCell(context, themeManager, SmartGridHeaderCell.CELL_TYPE_TEXT);
		headerCell.setClickable(true);
		headerCell.setLayoutParams(templateColumn.LayoutParameters);
		headerCell.setTag(templateColumn);
		headerCell.setClickListener(onClickListener);
		headerCell.setLongClickListener(onLongClickListener);
		headerCell.setText(templateColumn.Caption);
		headerLayout.addView(headerCell);

		SmartGridFooterCell footerCell = new SmartGridFooterCell(context, themeManager, SmartGridFooterCell.CELL_TYPE_TEXT);

		footerCell.setLayoutParams(templateColumn.LayoutParameters);
		footerCell.setTag(templateColumn);
		// Both cells share templateColumn as tag and layout parameters; the footer and sort code
		// find a cell's column through this tag. Each builder adds exactly one footer cell per
		// header cell, keeping the two layouts the same length.
		footerLayout.addView(footerCell);
		// Hidden columns keep both cells in the layouts, only with visibility GONE, so child
		// counts stay matched.
		if (templateColumn.IsHidden)
		{
			footerCell.setVisibility(View.GONE);
			headerCell.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds plain {@link SmartGridHeaderCell} and {@link SmartGridFooterCell} to the {@link SmartLayoutContainer} and {@link SmartLayoutContainer} respectively
	 */
	static void addPlainHeaderAndFooterCells(Context context, ThemeManager themeManager, ColumnData templateColumn, SmartLayoutContainer headerLayout, SmartLayoutContainer footerLayout)
	{
		// Button cells with no caption or listeners. The header is inserted at
		// templateColumn.Index while the footer is appended, so header order follows Index and
		// footer order follows call order; updateFooterSummaries counts this footer as having no
		// summary.
		SmartGridHeaderCell headerCell = new SmartGridHeaderCell(context, themeManager, SmartGridHeaderCell.CELL_TYPE_BUTTON);
		headerCell.setLayoutParams(templateColumn.LayoutParameters);
		headerCell.setTag(templateColumn);
		headerLayout.addView(headerCell, templateColumn.Index);

		SmartGridFooterCell footerCell = new SmartGridFooterCell(context, themeManager, SmartGridFooterCell.CELL_TYPE_BUTTON);

		footerCell.setLayoutParams(templateColumn.LayoutParameters);
		footerCell.setTag(templateColumn);
		footerLayout.addView(footerCell);
		if (templateColumn.IsHidden)
		{
			footerCell.setVisibility(View.GONE);
			headerCell.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds long-clickable {@link SmartGridHeaderCell} and {@link SmartGridFooterCell} to the {@link SmartLayoutContainer} and {@link SmartLayoutContainer} respectively
	 */
	static void addLongClickHeaderAndFooterCells(Context context, ThemeManager themeManager, ColumnData templateColumn, View.OnLongClickListener onLongClickListener, SmartLayoutContainer headerLayout, SmartLayoutContainer footerLayout)
	{
		// A check-box header with only a long-click listener, inserted at templateColumn.Index.
		// Its check-box footer is counted by updateFooterSummaries as having no summary.
		SmartGridHeaderCell headerCell = new SmartGridHeaderCell(context, themeManager, SmartGridHeaderCell.CELL_TYPE_CHECK_BOX);
		headerCell.setLayoutParams(templateColumn.LayoutParameters);
		headerCell.setTag(templateColumn);
		headerCell.setLongClickListener(onLongClickListener);
		headerCell.setText(templateColumn.Caption);
		headerLayout.addView(headerCell, templateColumn.Index);

		SmartGridFooterCell footerCell = new SmartGridFooterCell(context, themeManager, SmartGridFooterCell.CELL_TYPE_CHECKBOX);

		footerCell.setLayoutParams(templateColumn.LayoutParameters);
		footerCell.setTag(templateColumn);
		footerLayout.addView(footerCell);
		if (templateColumn.IsHidden)
		{
			footerCell.setVisibility(View.GONE);
			headerCell.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds clickable {@link SmartGridHeaderCell} and {@link SmartGridFooterCell} to the {@link SmartLayoutContainer} and {@link SmartLayoutContainer} respectively
	 */
	static void addClickableOnClickHeaderAndFooterCells(Context context, ThemeManager themeManager, ColumnData templateColumn, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, SmartLayoutContainer headerLayout, SmartLayoutContainer footerLayout)
	{
		// A spinner header inserted at templateColumn.Index. Its listeners are set through
		// View.setOnClickListener and setOnLongClickListener, whereas the text builder uses the
		// cell's setClickListener and setLongClickListener.
		SmartGridHeaderCell headerCell = new SmartGridHeaderCell(context, themeManager, SmartGridHeaderCell.CELL_TYPE_SPINNER);
		headerCell.setClickable(true);
		headerCell.setLayoutParams(templateColumn.LayoutParameters);
		headerCell.setTag(templateColumn);
		headerCell.setOnClickListener(onClickListener);
		headerCell.setOnLongClickListener(onLongClickListener);
		headerCell.setText(templateColumn.Caption);
		headerLayout.addView(headerCell, templateColumn.Index);

		SmartGridFooterCell footerCell = new SmartGridFooterCell(context, themeManager, SmartGridFooterCell.CELL_TYPE_SPINNER);

		footerCell.setLayoutParams(templateColumn.LayoutParameters);
		footerCell.setTag(templateColumn);
		footerLayout.addView(footerCell);
		if (templateColumn.IsHidden)
		{
			footerCell.setVisibility(View.GONE);
			headerCell.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets every header cell's column SortDirection back to 1 and hides its sort icon; each header
	 * child must be a SmartGridHeaderCell tagged with its ColumnData.
	 */
	static void resetSortDirections(SmartLayoutContainer headerLayout)
	{
		SmartGridHeaderCell headerCell;
		for (int i = 0; i < headerLayout.getChildCount(); i++)
		{
			headerCell = (SmartGridHeaderCell)headerLayout.getChildAt(i);
			((ColumnData)headerCell.getTag()).SortDirection = 1;
			headerCell.hideSortIcon();
		}
	}

	/**
	 * Clears selection only on the row views the list currently holds as children, and then clears
	 * the state's extra data.
	 */
	static void clearRowSelection(ExpandableListView rowsListView, GridState state)
	{
		for (int i = 0; i < rowsListView.getChildCount(); i++)
		{
			if (rowsListView.getChildAt(i).getTag() != null)
			{
				// The drawable held in RowColor is set as the background before the field is
				// nulled; rows without one keep their current background.
				if (((RowData) rowsListView.getChildAt(i).getTag()).RowColor != null)
				{
					rowsListView.getChildAt(i).setBackgroundDrawable(((RowData) rowsListView.getChildAt(i).getTag()).RowColor);
				}
				((RowData) rowsListView.getChildAt(i).getTag()).RowColor = null;
				((RowData) rowsListView.getChildAt(i).getTag()).IsSelected = false;
			}
		}
		// Runs after the loop, so it clears the data even when the list has no children.
		state.getExtraData().clear();
	}
}
