package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;

/**
 * Group footer row that uses container type TYPE_GROUP_FOOTER, with layout left at defaults.
 */
public class SmartGridGroupFooterRow extends SmartLayoutContainer {

	public SmartGridGroupFooterRow(Context context,ThemeManager theme) {		
		super(context,theme,TYPE_GROUP_FOOTER);				
	}	
}
