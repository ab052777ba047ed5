/*
 * Gives filter controls a row container whose height wraps its tallest child.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal full-width row for filters, using container type TYPE_FILTER.
 */
public class SmartGridFilterRow extends SmartLayoutContainer {

	public SmartGridFilterRow(Context context,ThemeManager theme) {
		super(context,theme,TYPE_FILTER);
		setOrientation(LinearLayout.HORIZONTAL);
		// The params are set here, so a parent that adds the row without its own params still lays
		// it out full width.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
