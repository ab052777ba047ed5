/*
 * Test helper that turns a laid-out grid into strings. find does a depth-first search for the
 * first view of a type; header, footer and lines use it to locate their row or list, and cell
 * turns one view into text. Only views the list currently has as children are read, so rows
 * scrolled off screen are left out. Columns whose view is GONE are dropped, while INVISIBLE ones
 * give empty strings and keep their column position.
 */
package bg.melnonex.smartcontrols;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import bg.melnonex.smartcontrols.grid.components.SmartGridFooterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridGroupFooterRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridGroupRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderCell;
import bg.melnonex.smartcontrols.grid.components.SmartGridHeaderRow;
import bg.melnonex.smartcontrols.grid.components.SmartGridRow;

import java.util.ArrayList;
import java.util.List;

/** Reads what a laid-out SmartGrid shows, as text, by walking its views. */
public final class GridScreen {
	/**
	 * Holds static helpers only, so no instance is ever made.
	 */
	private GridScreen() {
	}

	/**
	 * Checks root itself first, then each child in index order, searching fully into one child
	 * before the next. The first match in that order wins. It returns null when nothing matches,
	 * and header, footer and lines then throw a NullPointerException.
	 */
	public static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Captions of the visible header cells. */
	public static List<String> header(View grid) {
		List<String> out = new ArrayList<>();
		ViewGroup row = find(grid, SmartGridHeaderRow.class);
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every visible child is cast to SmartGridHeaderCell, so any other view type in the
			// header row throws ClassCastException.
			if (row.getChildAt(i).getVisibility() != View.GONE) out.add(((SmartGridHeaderCell) row.getChildAt(i)).getText());
		}
		return out;
	}

	/** Texts of the visible footer cells (empty where a column has no summary). */
	public static List<String> footer(View grid) {
		List<String> out = new ArrayList<>();
		ViewGroup row = find(grid, SmartGridFooterRow.class);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getVisibility() != View.GONE) out.add(cell(row.getChildAt(i)));
		}
		return out;
	}

	/** One line per list item: "[group] key", "[sum] cells" or the row's visible cells. */
	public static List<String> lines(View grid) {
		List<String> out = new ArrayList<>();
		// Only rows attached to the list at this moment are read.
		ExpandableListView list = find(grid, ExpandableListView.class);
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (item instanceof SmartGridGroupRow) {
				// A group row's text comes from cell, which reads its first child. Rows whose text
				// is empty produce no line.
				if (!cell(item).isEmpty()) out.add("[group] " + cell(item));
			} else if (item instanceof SmartGridRow || item instanceof SmartGridGroupFooterRow) {
				List<String> cells = new ArrayList<>();
				for (int c = 0; c < ((ViewGroup) item).getChildCount(); c++) {
					View v = ((ViewGroup) item).getChildAt(c);
					if (v.getVisibility() != View.GONE) cells.add(cell(v));
				}
				// Data rows get no prefix and group footer rows get "[sum] ". For example, footer
				// cells "", "", "14", "", "" become "[sum]  |  | 14 |  | ".
				out.add((item instanceof SmartGridRow ? "" : "[sum] ") + String.join(" | ", cells));
			}
		}
		return out;
	}

	/**
	 * Order matters here: in Android, CheckBox and Button extend TextView, so they must be tested
	 * first or a checkbox would print its label. Any view that is not VISIBLE gives "". A
	 * ViewGroup yields its first child's text, recursively, and any other view gives "".
	 */
	static String cell(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof CheckBox) return ((CheckBox) v).isChecked() ? "[x]" : "[ ]";
		if (v instanceof Button) return "<" + ((Button) v).getText() + ">";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		if (v instanceof Spinner) return String.valueOf(((Spinner) v).getSelectedItem());
		if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) return cell(((ViewGroup) v).getChildAt(0));
		return "";
	}
}
