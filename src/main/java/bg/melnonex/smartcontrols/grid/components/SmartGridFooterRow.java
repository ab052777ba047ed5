/*
 * Gives footer cells a row container that spans the parent width and wraps its tallest child.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal full-width footer row, using container type TYPE_FOOTER.
 */
public class SmartGridFooterRow extends SmartLayoutContainer {

	public SmartGridFooterRow(Context context,ThemeManager theme) {		
		super(context,theme,TYPE_FOOTER);
		setOrientation(LinearLayout.HORIZONTAL);
		// The params are set here, so a parent that adds the row without its own params still lays
		// it out full width.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));		
	}	
}
