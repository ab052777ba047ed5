/*
 * Robolectric tests of the grid library's dialogs and of two grid components, on a fixed
 * 480x1200dp screen. setUp builds a fresh Activity for each test. dialogView flushes fragment
 * transactions and runs the main looper, so a shown dialog fragment has a view to read. The tests
 * reach dialog widgets by child index, so they depend on each dialog's layout order. The callbacks
 * write into a one-element array because a lambda cannot assign a local variable.
 */
package bg.melnonex.smartcontrols;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;

import bg.melnonex.smartcontrols.dialogs.GridPropertiesDialog;
import bg.melnonex.smartcontrols.grid.components.CellData;
import bg.melnonex.smartcontrols.grid.components.ColumnSize;
import bg.melnonex.smartcontrols.grid.components.SmartExpandableListView;
import bg.melnonex.smartcontrols.grid.components.SmartLayoutContainer;
import bg.melnonex.smartcontrols.grid.components.SmartTextView;
import bg.melnonex.smartcontrols.grid.components.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1200dp")
public class GridDialogsTest {
	/**
	 * Kept alongside the Activity so a test can drive lifecycle steps such as saving instance
	 * state.
	 */
	ActivityController<Activity> controller;
	Activity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	/**
	 * Without executing pending transactions and idling the looper for a second, findFragmentByTag
	 * may not yet see the shown fragment, or may see it without a view.
	 */
	ViewGroup dialogView(String tag) {
		activity.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (ViewGroup) activity.getFragmentManager().findFragmentByTag(tag).getView();
	}

	/**
	 * Opens the column size dialog for two columns, city with weight 1 and qty with weight 2, and
	 * sends its callback value to result[0]. The dialog is expected to be shown under the tag
	 * "columnSizeDialog".
	 */
	ViewGroup columnSizeDialog(Object[] result) {
		ArrayList<ColumnSize> sizes = new ArrayList<>(Arrays.asList(new ColumnSize(1f, "city", "City"), new ColumnSize(2f, "qty", "Qty")));
		new SmartFragmentManager<>().getColumnSizeDialog(activity.getFragmentManager(), sizes).setCallBack((code, value) -> result[0] = value);
		return dialogView("columnSizeDialog");
	}

	/**
	 * Child 1 is the number field and child 2 the confirm button. Typing "2.5" is expected to
	 * yield 25, so the field keeps only the digits rather than parsing a decimal.
	 */
	@Test
	public void gridPropertiesDialogTakesWholeNumbersOnly() {
		Object[] result = new Object[1];
		GridPropertiesDialog dialog = new GridPropertiesDialog();
		dialog.setCallBack((code, value) -> result[0] = value);
		dialog.show(activity.getFragmentManager(), "properties");
		ViewGroup view = dialogView("properties");
		((EditText) view.getChildAt(1)).getText().append("2.5");
		view.getChildAt(2).performClick();
		assertEquals(25, result[0]);
	}

	/**
	 * Children used: 1 is the column spinner, 3 is the weight field, 4 is the confirm button.
	 * Switching to the second column after clearing the field must show that column's own weight
	 * "2.0". Confirming with the field empty must hand back both original weights, 1 and 2.
	 */
	@Test
	public void columnSizeDialogKeepsTheWeightOfAClearedField() {
		Object[] result = new Object[1];
		ViewGroup view = columnSizeDialog(result);
		EditText size = (EditText) view.getChildAt(3);
		size.setText("");
		((Spinner) view.getChildAt(1)).setSelection(1);
		// Lets the spinner's selection listener run before the field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2.0", size.getText().toString());
		size.setText("");
		view.getChildAt(4).performClick();
		// The callback value is expected to be the edited list of ColumnSize.
		List<ColumnSize> back = (List<ColumnSize>) result[0];
		assertEquals(1f, back.get(0).Weight, 0f);
		assertEquals(2f, back.get(1).Weight, 0f);
	}

	/**
	 * Saving the Activity's state while the dialog is open, then flattening the Bundle into a
	 * Parcel, must not throw. The size check only proves something was written, and recycle
	 * returns the Parcel to its pool.
	 */
	@Test
	public void columnSizeDialogStateCanBeSaved() {
		columnSizeDialog(new Object[1]);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		assertTrue(parcel.dataSize() > 0);
		parcel.recycle();
	}

	/**
	 * A cell styled as selected, restyled with its row, then set back to normal must get back the
	 * very Drawable it started with. assertSame checks identity, not equality.
	 */
	@Test
	public void restyledSelectedCellGetsItsBackgroundBack() {
		ThemeManager theme = new ThemeManager(activity);
		SmartLayoutContainer row = new SmartLayoutContainer(activity, theme);
		SmartTextView cell = new SmartTextView(activity, theme);
		cell.setTag(new CellData("city", null));
		row.addView(cell);
		Drawable normal = cell.getBackground();
		cell.setContainerStyle(SmartTextView.TYPE_SELECTED);
		row.styleContainer();
		cell.setContainerStyle(SmartTextView.TYPE_NORMAL);
		assertSame(normal, cell.getBackground());
	}

	/**
	 * At ldpi one dp is 0.75 px, so dp and pixel sizes differ. The height check below only holds
	 * if the list adds up pixel sizes.
	 */
	@Test
	@Config(qualifiers = "ldpi")
	public void expandableListMeasuresItsRowsInPixels() {
		SmartExpandableListView list = new SmartExpandableListView(activity);
		// Three groups with no children, so the list shows just three group rows.
		List<Map<String, String>> groups = new ArrayList<>();
		List<List<Map<String, String>>> children = new ArrayList<>();
		for (String name : Arrays.asList("Sofia", "Varna", "Plovdiv")) {
			groups.add(Collections.singletonMap("name", name));
			children.add(new ArrayList<>());
		}
		String[] from = { "name" };
		int[] to = { android.R.id.text1 };
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_expandable_list_item_1, from, to,
				children, android.R.layout.simple_expandable_list_item_1, from, to));
		activity.setContentView(list);
		// Runs the layout so the three rows exist as children with measured heights.
		shadowOf(Looper.getMainLooper()).idle();
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) rows += list.getChildAt(i).getMeasuredHeight();
		// UNSPECIFIED on both axes asks the list for its full natural height.
		list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(3, list.getChildCount());
		// The expected height is the rows' heights, plus one divider per row (three), plus the
		// vertical fading edge length. For example, rows of 20 px each with a 1 px divider and no
		// fade give 60 + 3 = 63.
		assertEquals(rows + 3 * list.getDividerHeight() + list.getVerticalFadingEdgeLength(), list.getMeasuredHeight());
	}
}
