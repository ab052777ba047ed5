/*
 * Robolectric tests of SmartGrid, driven through its views. Each test builds a grid over small row
 * classes, loads rows keyed by group name, shows the grid in a fresh Activity, drains the main
 * looper and reads the result through GridScreen. Taps, long presses, dialogs and context-menu
 * picks exercise sorting, grouping, filtering, summaries, selection, cell editors, theming and
 * state saving. col, header and dataRows read one column, one header cell or the attached data
 * rows. menu and check drive the context menu and the multi-choice dialogs.
 */
package bg.melnonex.smartcontrols;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import bg.melnonex.smartcontrols.checkbox.SmartCheckBox;
import bg.melnonex.smartcontrols.dialogs.GridPropertiesDialog;
import bg.melnonex.smartcontrols.grid.GridState;
import bg.melnonex.smartcontrols.grid.SmartGrid;
import bg.melnonex.smartcontrols.grid.components.PivotUIElement;
import bg.melnonex.smartcontrols.grid.components.RowData;
import bg.melnonex.smartcontrols.grid.components.SmartButton;
import bg.melnonex.smartcontrols.grid.components.SmartButtonColumn;
import bg.melnonex.smartcontrols.grid.components.SmartCheckBoxColumn;
import bg.melnonex.smartcontrols.grid.components.SmartGridFilterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridRow;
import bg.melnonex.smartcontrols.grid.components.SmartPair;
import bg.melnonex.smartcontrols.grid.components.SmartSpinnerColumn;
import bg.melnonex.smartcontrols.grid.components.SmartTextColumn;
import bg.melnonex.smartcontrols.grid.components.SmartTextView;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes the screen size, so layout and the number of rows on screen do not depend on the default
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class SmartGridTest {
	/**
	 * A row type with public fields only. It is Serializable so a saved grid state holding Sale
	 * rows can pass through object streams.
	 */
	public static class Sale implements Serializable {
		public int id;
		public String city;
		public String product;
		public int qty;
		public double delta;
		public Date day;
		public boolean paid;
		public String unit;

		Sale(int id, String city, String product, int qty, double delta, Date day, boolean paid, String unit) {
			this.id = id; this.city = city; this.product = product; this.qty = qty;
			this.delta = delta; this.day = day; this.paid = paid; this.unit = unit;
		}
	}

	/**
	 * Private fields reachable only through getters, used to test columns generated from getName
	 * and isRefill.
	 */
	public static class Pen {
		private String name;
		private boolean refill;
		Pen(String name, boolean refill) { this.name = name; this.refill = refill; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public boolean isRefill() { return refill; }
		public void setRefill(boolean refill) { this.refill = refill; }
	}

	/**
	 * Boxed fields that can hold null, plus an is/set pair. When no columns are added, the tests
	 * expect only isVisible as a column.
	 */
	public static class Lamp {
		public Integer n;
		public Double d;
		Lamp(Integer n, Double d) { this.n = n; this.d = d; }
		public boolean isVisible() { return true; }
		public void setVisible(boolean visible) { }
	}

	/**
	 * getKind throws when kind is null, to test grouping when a getter fails. setKind ignores its
	 * argument.
	 */
	public static class Cup {
		public int qty;
		private final String kind;
		Cup(String kind, int qty) { this.kind = kind; this.qty = qty; }
		public String getKind() { if (kind == null) throw new IllegalStateException(); return kind; }
		public void setKind(String kind) { }
	}

	Activity activity;
	ArrayList<Sale> sales;

	@Before
	public void setUp() {
		// Every test gets a fresh Activity and four new sales, so changes to sales stay within one
		// test. Sale 3 has a null product and sale 4 a null day.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sales = new ArrayList<>(Arrays.asList(
				new Sale(1, "Sofia", "Apples", 5, -2.0, day(4), true, "kg"),
				new Sale(2, "Varna", "Bread", 12, -0.5, day(5), false, "pcs"),
				new Sale(3, "Sofia", null, 9, -3.0, day(6), true, "kg"),
				new Sale(4, "Plovdiv", "Cheese", 10, -1.0, null, false, "box")));
	}

	/**
	 * GregorianCalendar counts months from 0, so month 2 is March. The time is midnight.
	 */
	static Date day(int d) { return new GregorianCalendar(2024, 2, d).getTime(); }

	/**
	 * Runs every task due on the main looper now, without advancing its clock. idleFor is used
	 * where delayed work must run.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * Copies list into a new ArrayList under one group key, so the grid never holds the caller's
	 * list object.
	 */
	static HashMap<String, ArrayList<Sale>> rows(String key, List<Sale> list) {
		HashMap<String, ArrayList<Sale>> map = new HashMap<>();
		map.put(key, new ArrayList<>(list));
		return map;
	}

	/** A grid of city, product, qty (summed), day and paid, set up further by setup, shown in the activity. */
	SmartGrid<Sale> grid(Consumer<SmartGrid<Sale>> setup, HashMap<String, ArrayList<Sale>> rows) {
		// The five fixed columns come before anything setup adds, so an extra column lands at
		// index 5.
		SmartGrid<Sale> g = new SmartGrid<>(activity);
		g.addColumn(new SmartTextColumn("city", "City"));
		g.addColumn(new SmartTextColumn("product", "Product"));
		g.addColumn(new SmartTextColumn("qty", "Qty", 1f, SmartGrid.SUMMARY_TYPE_SUM));
		g.addColumn(new SmartTextColumn("day", "Day"));
		g.addColumn(new SmartCheckBoxColumn("paid", "Paid"));
		// setup runs before loadDataGrid, so options such as filter type or date format apply to
		// the first load. The null second argument means no saved state.
		setup.accept(g);
		g.loadDataGrid(rows, null);
		activity.setContentView(g);
		idle();
		return g;
	}

	/**
	 * Puts all four sales in one group named "".
	 */
	SmartGrid<Sale> grid(Consumer<SmartGrid<Sale>> setup) { return grid(setup, rows("", sales)); }

	<R> SmartGrid<R> load(SmartGrid<R> g, R... list) {
		// Loads the given rows as one group named "" and shows the grid.
		HashMap<String, ArrayList<R>> map = new HashMap<>();
		map.put("", new ArrayList<>(Arrays.asList(list)));
		g.loadDataGrid(map, null);
		activity.setContentView(g);
		idle();
		return g;
	}

	/** Texts of column i in the data rows shown. */
	static List<String> col(View g, int i) {
		List<String> out = new ArrayList<>();
		for (String line : GridScreen.lines(g)) {
			// Lines starting with "[" are group or summary lines and are skipped. The split limit
			// of -1 keeps trailing empty cells, so "Plovdiv | Cheese | 10 |  | [ ]" still has an
			// empty index 3.
			if (!line.startsWith("[")) out.add(line.split(" \\| ", -1)[i]);
		}
		return out;
	}

	/**
	 * Matches a header cell by caption, including hidden ones. Throws an AssertionError naming the
	 * caption when none matches.
	 */
	static SmartGridHeaderCell header(View g, String caption) {
		ViewGroup row = GridScreen.find(g, SmartGridHeaderRow.class);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (caption.equals(((SmartGridHeaderCell) row.getChildAt(i)).getText())) return (SmartGridHeaderCell) row.getChildAt(i);
		}
		throw new AssertionError(caption);
	}

	/**
	 * Returns only the data rows attached to the list, in on-screen order; group and summary rows
	 * are skipped.
	 */
	static List<SmartGridRow> dataRows(View g) {
		List<SmartGridRow> out = new ArrayList<>();
		ExpandableListView list = GridScreen.find(g, ExpandableListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof SmartGridRow) out.add((SmartGridRow) list.getChildAt(i));
		}
		return out;
	}

	/** Picks the entry with the given id in the shown context menu. */
	void menu(int id) {
		// Flushes transactions so the long press's context-menu fragment is attached before its
		// ListView is read.
		activity.getFragmentManager().executePendingTransactions();
		ListView list = (ListView) activity.getFragmentManager().findFragmentByTag("contextMenuDialog").getView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// first.equals(id) boxes id to an Integer, so an entry matches only when its key is an
			// Integer of that value.
			if (((SmartPair<?, ?>) list.getAdapter().getItem(i)).first.equals(id)) list.performItemClick(null, i, i);
		}
		// Runs what the pick posted, then attaches any dialog fragment it showed.
		idle();
		activity.getFragmentManager().executePendingTransactions();
	}

	ViewGroup dialogView(String tag) {
		activity.getFragmentManager().executePendingTransactions();
		idle();
		Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
		return (ViewGroup) f.getView();
	}

	/**
	 * Clicks each list position given, which toggles that entry, then presses OK and runs the
	 * posted work.
	 */
	static void check(AlertDialog dialog, int... items) {
		for (int i : items) dialog.getListView().performItemClick(null, i, i);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * With no columns added, the grid is expected to name its columns after the getters and show
	 * "blue" and a ticked box. Sets are compared, so column order is not tested.
	 */
	@Test
	public void loadGeneratesColumnsFromRowClassWhenNoneWereAdded() {
		SmartGrid<Pen> g = new SmartGrid<>(activity);
		HashMap<String, ArrayList<Pen>> pens = new HashMap<>();
		pens.put("", new ArrayList<>(Arrays.asList(new Pen("blue", true))));
		g.loadDataGrid(pens, null);
		activity.setContentView(g);
		idle();
		assertEquals(new HashSet<>(Arrays.asList("getName", "isRefill")), new HashSet<>(GridScreen.header(g)));
		assertEquals(new HashSet<>(Arrays.asList("blue", "[x]")),
				new HashSet<>(Arrays.asList(GridScreen.lines(g).get(0).split(" \\| "))));
	}

	/**
	 * Sale is expected to give one column per public field; Lamp, with public fields and an
	 * is-property, gives only isVisible.
	 */
	@Test
	public void columnsComeFromPublicFieldsAndIsPropertiesWhenNoneWereAdded() {
		assertEquals(new HashSet<>(Arrays.asList("id", "city", "product", "qty", "delta", "day", "paid", "unit")),
				new HashSet<>(GridScreen.header(load(new SmartGrid<Sale>(activity), sales.get(0)))));
		assertEquals(Arrays.asList("isVisible"), GridScreen.header(load(new SmartGrid<Lamp>(activity), new Lamp(1, 1.0))));
	}

	/**
	 * Integer and Double values must sort as numbers. As text, "10" would come before "9".
	 */
	@Test
	public void boxedNumbersSortAsNumbers() {
		SmartGrid<Lamp> g = new SmartGrid<>(activity);
		g.addColumn(new SmartTextColumn("n", "N"));
		g.addColumn(new SmartTextColumn("d", "D"));
		load(g, new Lamp(10, 2.5), new Lamp(9, 10.0), new Lamp(12, 9.0), new Lamp(1, 1.0));
		header(g, "N").performClick();
		idle();
		assertEquals(Arrays.asList("1", "9", "10", "12"), col(g, 0));
		header(g, "D").performClick();
		idle();
		assertEquals(Arrays.asList("1.0", "2.5", "9.0", "10.0"), col(g, 1));
	}

	@Test
	public void groupSummaryRowsHideTheCellsOfHiddenColumns() {
		SmartGrid<Sale> g = grid(x -> { });
		g.hideColumn("product");
		g.groupData("city", true);
		idle();
		assertEquals("[sum]  | 14 |  | ", GridScreen.lines(g).get(3));
	}

	/**
	 * Groups are expected in the order their city first appears in the rows. The null product and
	 * the null day show as empty cells. The footer total is 5 + 12 + 9 + 10 = 36.
	 */
	@Test
	public void groupsByColumnWithSummariesAndExpands() throws Exception {
		SmartGrid<Sale> g = grid(x -> { });
		g.groupData("city", true);
		idle();
		assertEquals(Arrays.asList("[group] Sofia", "Sofia | Apples | 5 | 04.03.2024 00:00:00 | [x]",
				"Sofia |  | 9 | 06.03.2024 00:00:00 | [x]", "[sum]  |  | 14 |  | ", "[group] Varna",
				"Varna | Bread | 12 | 05.03.2024 00:00:00 | [ ]", "[sum]  |  | 12 |  | ", "[group] Plovdiv",
				"Plovdiv | Cheese | 10 |  | [ ]", "[sum]  |  | 10 |  | "), GridScreen.lines(g));
		assertEquals(Arrays.asList("", "", "36", "", ""), GridScreen.footer(g));
		// saved expanded groups come back only while the last of them still exists
		g.findText("a", "city");
		idle();
		// Plovdiv has no "a", so only Sofia and Varna remain, and both are shown collapsed.
		assertEquals(Arrays.asList("[group] Sofia", "[group] Varna"), GridScreen.lines(g));
	}

	/**
	 * Grouping by product puts sale 3 under a group named "null". After regrouping by city all
	 * four rows show. The product filter dialog must open even though one product value is null.
	 */
	@Test
	public void rowsWithANullGroupValueKeepAGroupAndTheDistinctFilterOpens() {
		SmartGrid<Sale> g = grid(x -> x.setFilterType(SmartGrid.FILTER_TYPE_DISTINCT));
		g.groupData("product", true);
		idle();
		assertTrue(GridScreen.lines(g).contains("[group] null"));
		g.groupData("city", true);
		idle();
		// All four rows show, which means every city group is open.
		assertEquals(4, col(g, 0).size());
		GridScreen.find(GridScreen.find(g, SmartGridFilterRow.class).getChildAt(1), SmartButton.class).performClick();
		// A count of 4 means the null product adds no entry of its own.
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount()); // All and 3 products
	}

	/**
	 * The cup whose getKind throws appears nowhere. Groups a and b keep their single rows, and no
	 * "[sum]" line is shown.
	 */
	@Test
	public void groupWithoutSummaryTextsShowsItsRowsWithoutAFooterSlot() {
		SmartGrid<Cup> g = new SmartGrid<>(activity);
		g.addColumn(new SmartTextColumn("getKind", "Kind"));
		g.addColumn(new SmartTextColumn("qty", "Qty", 1f, SmartGrid.SUMMARY_TYPE_SUM));
		load(g, new Cup("a", 1), new Cup("b", 2), new Cup(null, 3));
		g.groupData("getKind", true); // the getter's failure stops the summaries
		idle();
		assertEquals(Arrays.asList("[group] a", "a | 1", "[group] b", "b | 2"), GridScreen.lines(g));
	}

	@Test
	public void flatLayoutGridLoadsAndHidesColumns() {
		SmartGrid<Sale> g = new SmartGrid<Sale>(activity, null, true) { };
		g.addColumn(new SmartTextColumn("city", "City"));
		g.addColumn(new SmartTextColumn("qty", "Qty"));
		load(g, sales.get(0));
		// Hiding a column after the load must still update the header and rows: only Qty and 5
		// remain.
		g.hideColumn("city");
		idle();
		assertEquals(Arrays.asList("Qty"), GridScreen.header(g));
		assertEquals(Arrays.asList("5"), GridScreen.lines(g));
	}

	/**
	 * The first tap sorts ascending and the second descending. Qty sorts numerically, and the null
	 * product, shown empty, comes last going up and first going down.
	 */
	@Test
	public void headerTapSortsBothWaysNumbersAsNumbersNullsLast() {
		SmartGrid<Sale> g = grid(x -> { });
		header(g, "Qty").performClick();
		idle();
		assertEquals(Arrays.asList("5", "9", "10", "12"), col(g, 2));
		header(g, "Qty").performClick();
		idle();
		assertEquals(Arrays.asList("12", "10", "9", "5"), col(g, 2));
		header(g, "Product").performClick();
		idle();
		assertEquals(Arrays.asList("Apples", "Bread", "Cheese", ""), col(g, 1));
		header(g, "Product").performClick();
		idle();
		assertEquals(Arrays.asList("", "Cheese", "Bread", "Apples"), col(g, 1));
	}

	/**
	 * Two groups: north holds sales 1 and 2, south holds sales 3 and 4. The filter text is typed
	 * as "SOF" yet matches Sofia, and a second of looper time lets any delayed filter task run.
	 * That leaves Apples and the null product.
	 */
	@Test
	public void columnTextFilterKeepsRowsInTheirGroupsAndSearchCoversAllColumns() throws Exception {
		HashMap<String, ArrayList<Sale>> two = rows("north", sales.subList(0, 2));
		two.put("south", new ArrayList<>(sales.subList(2, 4)));
		SmartGrid<Sale> g = grid(x -> x.isFilterEnabled(true), two);
		EditText cityFilter = GridScreen.find(GridScreen.find(g, SmartGridFilterRow.class).getChildAt(0), EditText.class);
		cityFilter.setText("SOF");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, col(g, 0).size());
		assertEquals(new HashSet<>(Arrays.asList("Apples", "")), new HashSet<>(col(g, 1)));
		assertEquals(4, two.values().stream().mapToInt(List::size).sum()); // the map handed in keeps its rows
		// Search reaches the formatted day column too; only the Bread row's day contains this
		// text. An empty search brings all rows back.
		g.findText("05.03");
		idle();
		assertEquals(Arrays.asList("Bread"), col(g, 1));
		g.findText("");
		idle();
		assertEquals(4, col(g, 1).size());
	}

	/**
	 * The city filter dialog lists "All" first and then the cities in alphabetical order, so
	 * Plovdiv sits at 1, Sofia at 2 and Varna at 3. Ticking Sofia and Varna leaves three rows, and
	 * the footer sums 5 + 9 + 12 = 26.
	 */
	@Test
	public void distinctValueFilterDialogAndBooleanFilter() {
		SmartGrid<Sale> g = grid(x -> x.setFilterType(SmartGrid.FILTER_TYPE_DISTINCT));
		ViewGroup filters = GridScreen.find(g, SmartGridFilterRow.class);
		GridScreen.find(filters.getChildAt(0), SmartButton.class).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Plovdiv", dialog.getListView().getAdapter().getItem(1).toString());
		check(dialog, 2, 3); // Sofia, Varna
		assertEquals(Arrays.asList("Sofia", "Sofia", "Varna"), col(g, 0));
		assertEquals(Arrays.asList("", "", "26", "", ""), GridScreen.footer(g));

		// Each click moves the paid filter on: first unpaid rows only, then paid rows only, then
		// no paid filter. Plovdiv in the first result shows the earlier city choice does not
		// narrow these lists.
		SmartCheckBox paid = GridScreen.find(filters.getChildAt(4), SmartCheckBox.class);
		paid.performClick();
		idle();
		assertEquals(Arrays.asList("Varna", "Plovdiv"), col(g, 0));
		paid.performClick();
		idle();
		assertEquals(Arrays.asList("Sofia", "Sofia"), col(g, 0));
		paid.performClick();
		idle();
		assertEquals(4, col(g, 0).size());
	}

	@Test
	public void distinctValuesComeFromEveryGroupAndTickedValuesMatchWholly() {
		// Setting qty to 1 gives a value that is a prefix of 10 and 12, to prove a ticked value
		// must match a whole cell.
		sales.get(0).qty = 1;
		HashMap<String, ArrayList<Sale>> two = rows("north", sales.subList(0, 2));
		two.put("south", new ArrayList<>(sales.subList(2, 4)));
		SmartGrid<Sale> g = grid(x -> x.setFilterType(SmartGrid.FILTER_TYPE_DISTINCT), two);
		GridScreen.find(GridScreen.find(g, SmartGridFilterRow.class).getChildAt(2), SmartButton.class).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Values are gathered from both groups and listed in numeric order after "All".
		assertEquals(5, dialog.getListView().getAdapter().getCount()); // All, 1, 9, 10, 12
		check(dialog, 1);
		assertEquals(Arrays.asList("1"), col(g, 2));
	}

	/**
	 * The deltas are -2, -0.5, -3 and -1. Their sum is -6.5, min -3, max -0.5, and average -6.5 /
	 * 4 = -1.625. Each is shown with two decimals, so the average reads "-1.63".
	 */
	@Test
	public void footerSumMinMaxAvgOfNegativeValues() {
		int[] types = { SmartGrid.SUMMARY_TYPE_SUM, SmartGrid.SUMMARY_TYPE_MIN, SmartGrid.SUMMARY_TYPE_MAX, SmartGrid.SUMMARY_TYPE_AVG };
		String[] expected = { "-6.50", "-3.00", "-0.50", "-1.63" };
		for (int i = 0; i < types.length; i++) {
			SmartGrid<Sale> g = new SmartGrid<>(activity);
			g.addColumn(new SmartTextColumn("delta", "Delta", 1f, types[i]));
			g.loadDataGrid(rows("", sales), null);
			activity.setContentView(g);
			idle();
			assertEquals(Arrays.asList(expected[i]), GridScreen.footer(g));
		}
	}

	/**
	 * Null wrappers are skipped, not counted as zero. The average is (2 + 4) / 2 = 3 and the max
	 * is -0.5. Counting the null as 0 would give 2.00 and 0.00.
	 */
	@Test
	public void footerSummariesSkipNullWrapperValues() {
		SmartGrid<Lamp> g = new SmartGrid<>(activity);
		g.addColumn(new SmartTextColumn("n", "N", 1f, SmartGrid.SUMMARY_TYPE_AVG));
		g.addColumn(new SmartTextColumn("d", "D", 1f, SmartGrid.SUMMARY_TYPE_MAX));
		load(g, new Lamp(2, -1.5), new Lamp(null, null), new Lamp(4, -0.5));
		assertEquals(Arrays.asList("3.00", "-0.50"), GridScreen.footer(g));
	}

	/**
	 * Entry 1 of the header menu opens the group-by dialog. In its spinner, position 0 is "No
	 * grouping" and position 1 is City, and child 2 is its confirm button.
	 */
	@Test
	public void headerLongPressMenuGroupsAndChoosesColumns() {
		SmartGrid<Sale> g = grid(x -> { });
		header(g, "City").performLongClick();
		menu(1);
		ViewGroup groupBy = dialogView("groupByColumnDialog");
		Spinner columns = (Spinner) groupBy.getChildAt(1);
		assertEquals("No grouping", columns.getAdapter().getItem(0).toString());
		columns.setSelection(1); // City
		groupBy.getChildAt(2).performClick();
		g.expandAllGroups();
		idle();
		assertTrue(GridScreen.lines(g).contains("[group] Varna"));

		// Entry 2 opens the column chooser, where position 1 is Product. The first pass unticks it
		// and the second ticks it back, restoring five columns.
		header(g, "City").performLongClick();
		menu(2);
		check(ShadowAlertDialog.getLatestAlertDialog(), 1); // untick Product
		assertEquals(Arrays.asList("City", "Qty", "Day", "Paid"), GridScreen.header(g));
		g.expandAllGroups();
		idle();
		assertEquals("Sofia | 5 | 04.03.2024 00:00:00 | [x]", GridScreen.lines(g).get(1));
		header(g, "City").performLongClick();
		menu(2);
		check(ShadowAlertDialog.getLatestAlertDialog(), 1);
		assertEquals(5, GridScreen.header(g).size());
	}

	/**
	 * Entry 5 of the cell menu opens the column size dialog for the pressed cell's column (city,
	 * weight 1.0). Confirming 3 must change both the column's weight and its header cell's layout
	 * weight.
	 */
	@Test
	public void cellMenuResizesColumn() {
		SmartGrid<Sale> g = grid(x -> { });
		GridScreen.find(dataRows(g).get(0), SmartTextView.class).performLongClick();
		menu(5);
		ViewGroup sizes = dialogView("columnSizeDialog");
		assertEquals("1.0", ((EditText) sizes.getChildAt(3)).getText().toString());
		((EditText) sizes.getChildAt(3)).setText("3");
		sizes.getChildAt(4).performClick();
		idle();
		assertEquals(3f, g.getColumn("city").ColumnWeight, 0f);
		assertEquals(3f, ((LinearLayout.LayoutParams) header(g, "City").getLayoutParams()).weight, 0f);
	}

	/**
	 * Entry 1 copies the pressed cell's text to the clipboard. Entry 3 turns on multi-select,
	 * after which row taps select rows. Entry 2 hands the selected items, in row order and as the
	 * same objects, to the table menu listener.
	 */
	@Test
	public void copiesCellAndSelectedRows() {
		ArrayList<Object> copied = new ArrayList<>();
		SmartGrid<Sale> g = grid(x -> x.setOnTableMenuCommand(copied::addAll));
		GridScreen.find(dataRows(g).get(1), SmartTextView.class).performLongClick();
		menu(1);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Varna", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		GridScreen.find(dataRows(g).get(0), SmartTextView.class).performLongClick();
		menu(3); // select many
		dataRows(g).get(0).performClick();
		dataRows(g).get(3).performClick();
		GridScreen.find(dataRows(g).get(0), SmartTextView.class).performLongClick();
		menu(2);
		assertEquals(Arrays.asList(sales.get(0), sales.get(3)), copied);
	}

	/**
	 * Sixty rows overflow the screen. Every row on screen is selected, then eight scrolls of 150
	 * px reuse row views for other items. Each attached row's IsSelected must match whether its
	 * own item was picked, and tapping a newly shown row must still select it.
	 */
	@Test
	public void recycledRowsTakeTheSelectionOfTheirNewItem() {
		sales.clear();
		for (int i = 0; i < 60; i++) sales.add(new Sale(i, "c", "p", i, 0, day(1), true, "kg"));
		SmartGrid<Sale> g = grid(x -> { });
		GridScreen.find(dataRows(g).get(0), SmartTextView.class).performLongClick();
		menu(3); // select many
		List<Object> picked = new ArrayList<>();
		for (SmartGridRow row : dataRows(g)) {
			row.performClick();
			picked.add(((RowData) row.getTag()).DataItem);
		}
		ExpandableListView list = GridScreen.find(g, ExpandableListView.class);
		for (int i = 0; i < 8; i++) {
			list.scrollListBy(150);
			idle();
		}
		SmartGridRow unpicked = null;
		for (SmartGridRow row : dataRows(g)) {
			RowData data = (RowData) row.getTag();
			assertEquals(picked.contains(data.DataItem), data.IsSelected);
			if (!data.IsSelected) unpicked = row;
		}
		unpicked.performClick();
		assertTrue(((RowData) unpicked.getTag()).IsSelected);
	}

	/**
	 * The down event, a one-second wait past the long-press timeout, then the up event make a long
	 * press. The row under the cell must stay unselected.
	 */
	@Test
	public void longPressOnACellDoesNotClickItsRow() {
		SmartGrid<Sale> g = grid(x -> { });
		View cell = GridScreen.find(dataRows(g).get(0), SmartTextView.class);
		long t = SystemClock.uptimeMillis();
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertFalse(((RowData) dataRows(g).get(0).getTag()).IsSelected);
	}

	/**
	 * The button column is added in setup after the five fixed ones, so it is column 5. The
	 * listener must get row 2's own Sale object and that column index.
	 */
	@Test
	public void rowButtonReportsItsRowAndColumn() {
		Object[] clicked = new Object[2];
		SmartGrid<Sale> g = grid(x -> {
			x.addColumn(new SmartButtonColumn("id", "Open"));
			x.setOnTableRowButtonClickListener((row, column) -> { clicked[0] = row; clicked[1] = column; });
		});
		Button open = GridScreen.find(dataRows(g).get(2), SmartButton.class);
		assertEquals("Open", open.getText().toString());
		open.performClick();
		assertSame(sales.get(2), clicked[0]);
		assertEquals(5, clicked[1]);
	}

	/**
	 * Builds SmartPair(key, caption) entries from alternating arguments, e.g. "kg", "Kilograms"
	 * gives one pair. Every second argument must be a String or the cast throws.
	 */
	static ArrayList<Object> options(Object... options) {
		ArrayList<Object> out = new ArrayList<>();
		for (int i = 0; i < options.length; i += 2) out.add(new SmartPair<>(options[i], (String) options[i + 1]));
		return out;
	}

	/**
	 * Adds a spinner over unit as column 5, with the given key and caption pairs as its options.
	 */
	SmartGrid<Sale> unitGrid(Object... options) {
		return grid(x -> x.addColumn(new SmartSpinnerColumn("unit", "Unit", 1f, options(options))));
	}

	/**
	 * Paid alternates between rows and the unit cycles through three keys. After reused row views
	 * are rebound, each must show its own item's paid flag and unit. The final loop checks that
	 * rebinding wrote no value back into any row.
	 */
	@Test
	public void scrolledRowsShowTheirOwnCheckboxAndSpinnerAndWriteNothing() {
		String[] units = { "kg", "pcs", "box" };
		sales.clear();
		for (int i = 0; i < 60; i++) sales.add(new Sale(i, "c", "p", i, 0, day(1), i % 2 == 0, units[i % 3]));
		SmartGrid<Sale> g = unitGrid("kg", "Kilograms", "pcs", "Pieces", "box", "Boxes");
		ExpandableListView list = GridScreen.find(g, ExpandableListView.class);
		for (int i = 0; i < 8; i++) {
			list.scrollListBy(150); // reuses the row views scrolled out
			idle();
		}
		assertTrue(dataRows(g).size() > 5);
		for (SmartGridRow row : dataRows(g)) {
			Sale sale = (Sale) ((RowData) row.getTag()).DataItem;
			assertEquals(sale.paid, GridScreen.find(row, CheckBox.class).isChecked());
			assertEquals(sale.unit, ((SmartPair<?, ?>) GridScreen.find(row, Spinner.class).getSelectedItem()).first);
		}
		for (int i = 0; i < 60; i++) assertEquals(units[i % 3], sales.get(i).unit);
	}

	/**
	 * Keys written in capitals match the capitalised units, and cells show the captions. The
	 * Integer keys on id show ids 1 to 4 as one to four, whatever order the options come in.
	 */
	@Test
	public void spinnerMatchesCapitalAndNumberKeysAndShowsItsCaption() {
		for (Sale sale : sales) sale.unit = sale.unit.toUpperCase();
		SmartGrid<Sale> g = unitGrid("KG", "Kilograms", "PCS", "Pieces", "BOX", "Boxes");
		assertEquals(Arrays.asList("Kilograms", "Pieces", "Kilograms", "Boxes"), col(g, 5));
		assertEquals("Unit", GridScreen.header(g).get(5));
		g = grid(x -> x.addColumn(new SmartSpinnerColumn("id", "Id", 1f, options(4, "four", 3, "three", 2, "two", 1, "one"))));
		assertEquals(Arrays.asList("one", "two", "three", "four"), col(g, 5));
	}

	/**
	 * After grouping, rows run Sofia (sales 1 and 3), Varna (sale 2), then Plovdiv. So data row 2
	 * is sales.get(1), and position 2 (box) must be written to that row alone.
	 */
	@Test
	public void spinnerChoiceIsWrittenToItsOwnRow() {
		SmartGrid<Sale> g = unitGrid("kg", "Kilograms", "pcs", "Pieces", "box", "Boxes");
		g.groupData("city", true);
		idle();
		assertEquals(Arrays.asList("Kilograms", "Kilograms", "Pieces", "Boxes"), col(g, 5));
		Spinner spinner = GridScreen.find(dataRows(g).get(2), Spinner.class); // Varna, first of its group
		spinner.performClick(); // opens the dropdown list
		spinner.setSelection(2);
		idle();
		assertEquals(Arrays.asList("kg", "box", "kg", "box"), Arrays.asList(sales.get(0).unit, sales.get(1).unit, sales.get(2).unit, sales.get(3).unit));
	}

	/**
	 * Key 7 is an Integer, which the String unit field cannot take. Choosing it must report one
	 * IllegalArgumentException and leave "kg" in place.
	 */
	@Test
	public void valueTheRowCannotTakeReachesInvalidInputListener() {
		SmartGrid<Sale> g = unitGrid("kg", "Kilograms", 7, "Seven");
		List<IllegalArgumentException> invalid = new ArrayList<>();
		g.setOnTableInvalidInputListener(invalid::add);
		GridScreen.find(dataRows(g).get(0), Spinner.class).setSelection(1); // Robolectric reports the choice at once
		assertEquals(1, invalid.size());
		assertEquals("kg", sales.get(0).unit);
	}

	/**
	 * After the switch, the header background's first layer must be painted in the theme's new
	 * header colour. Cell text must use the normal cell text colour, which differs from the row
	 * background's first layer.
	 */
	@Test
	public void colourSchemeSwitchRestylesHeaderAndCells() {
		SmartGrid<Sale> g = grid(x -> { });
		ThemeManager theme = g.getThemeManager();
		int lightHeader = theme.HeaderBackgroundColor;
		g.setColorScheme(ThemeManager.COLOR_SCHEME_DARK);
		idle();
		assertNotEquals(lightHeader, theme.HeaderBackgroundColor);
		LayerDrawable headerBackground = (LayerDrawable) GridScreen.find(g, SmartGridHeaderRow.class).getBackground();
		assertEquals(theme.HeaderBackgroundColor, ((ShapeDrawable) headerBackground.getDrawable(0)).getPaint().getColor());
		SmartTextView cell = GridScreen.find(dataRows(g).get(0), SmartTextView.class);
		assertEquals(theme.NormalCellTextColor, cell.getCurrentTextColor());
		assertNotEquals(theme.NormalCellTextColor, ((ShapeDrawable) ((LayerDrawable) dataRows(g).get(0).getBackground()).getDrawable(0)).getPaint().getColor());
	}

	/**
	 * The state carries grouping, the expanded group, the hidden column, the date format and the
	 * rows. Writing it through object streams needs the rows to be Serializable. The new grid gets
	 * a null rows map, so everything comes from the state.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void savedStateLoadsBackIntoANewGrid() throws Exception {
		SmartGrid<Sale> g = grid(x -> x.setDateFormat("yyyy-MM-dd"));
		g.groupData("city");
		g.expandGroup(1);
		g.hideColumn("product");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(g.saveGridState());
		GridState<Sale> state = (GridState<Sale>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		SmartGrid<Sale> restored = new SmartGrid<>(activity);
		restored.loadDataGrid(null, state);
		restored.setOnTableCellStyleListener((cell, row, column) -> cell); // listeners are not saved
		activity.setContentView(restored);
		idle();
		assertEquals(Arrays.asList("City", "Qty", "Day", "Paid"), GridScreen.header(restored));
		// groups come back in the order of the saved rows' map, and the saved position is expanded
		List<String> lines = GridScreen.lines(restored);
		// One "[sum]" line means exactly one group is open, and the day check shows the saved
		// yyyy-MM-dd pattern in use.
		assertTrue(lines.containsAll(Arrays.asList("[group] Sofia", "[group] Varna", "[group] Plovdiv")));
		assertEquals(1, lines.stream().filter(l -> l.startsWith("[sum]")).count());
		assertTrue(lines.stream().anyMatch(l -> l.contains(" | 2024-03-0")));
	}

	/**
	 * The date pattern set in code applies to the shown days. A table width of 700 fixes both the
	 * measured width and the header row's minimum width, even under UNSPECIFIED specs.
	 */
	@Test
	public void dateFormatAndTableWidthFromCode() {
		SmartGrid<Sale> g = grid(x -> x.setDateFormat("d MMM yyyy"));
		g.setTableWidth(700);
		assertEquals("4 Mar 2024", col(g, 3).get(0));
		g.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(700, g.getMeasuredWidth());
		assertEquals(700, GridScreen.find(g, SmartGridHeaderRow.class).getMinimumWidth());
	}

	@Test
	public void dateFormatTableWidthAndOneOpenGroupFromXmlAttributes() {
		// The same settings come from XML attributes. With only_one_group_open, expanding group 1
		// closes group 0.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.date_format, "dd/MM/yy")
				.addAttribute(R.attr.table_width, "640")
				.addAttribute(R.attr.only_one_group_open, "true").build();
		SmartGrid<Sale> g = new SmartGrid<>(activity, attrs);
		g.addColumn(new SmartTextColumn("city", "City"));
		g.addColumn(new SmartTextColumn("day", "Day"));
		g.loadDataGrid(rows("", sales), null);
		activity.setContentView(g);
		idle();
		assertEquals("04/03/24", col(g, 1).get(0));
		g.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(640, g.getMeasuredWidth());
		assertEquals(640, GridScreen.find(g, SmartGridHeaderRow.class).getMinimumWidth());
		g.groupData("city");
		g.expandGroup(0);
		g.expandGroup(1);
		ExpandableListView list = GridScreen.find(g, ExpandableListView.class);
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(1));
	}

	/**
	 * With no table width, an AT_MOST spec of 480 is expected to give exactly 480.
	 */
	@Test
	public void gridWithoutTableWidthIsMeasuredWithinItsSpace() {
		SmartGrid<Sale> g = grid(x -> { });
		g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(480, g.getMeasuredWidth());
	}

	/**
	 * assertEquals compares against a boxed Integer 42, so the callback value must be an Integer,
	 * not a String or a Long.
	 */
	@Test
	public void gridPropertiesDialogHandsTheNumberToTheCallback() {
		Object[] result = new Object[1];
		GridPropertiesDialog dialog = new GridPropertiesDialog();
		dialog.setCallBack((code, value) -> result[0] = value);
		dialog.show(activity.getFragmentManager(), "properties");
		ViewGroup view = dialogView("properties");
		((EditText) view.getChildAt(1)).setText("42");
		view.getChildAt(2).performClick();
		assertEquals(42, result[0]);
	}

	/**
	 * getDataListItem returns the items in turn and wraps around, so five calls over two items
	 * give a, b, a, b, a.
	 */
	@Test
	public void pivotElementCyclesItsDataList() {
		PivotUIElement element = new PivotUIElement();
		element.DataList = new ArrayList<>(Arrays.asList("a", "b"));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 5; i++) out.add(element.getDataListItem());
		assertEquals(Arrays.asList("a", "b", "a", "b", "a"), out);
	}
}
