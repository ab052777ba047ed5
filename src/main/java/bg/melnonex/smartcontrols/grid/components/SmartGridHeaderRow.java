package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal full-width header row, using container type 0.
 */
public class SmartGridHeaderRow extends SmartLayoutContainer {

	public SmartGridHeaderRow(Context context,ThemeManager theme) {
		super(context,theme,0);			
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
