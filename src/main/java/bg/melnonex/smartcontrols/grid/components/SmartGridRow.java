package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;

/**
 * A data row drawn in the given container style and marked with element type ELEMENT_TYPE_ROW.
 */
public class SmartGridRow extends SmartLayoutContainer {
	
	public SmartGridRow(Context context,ThemeManager theme,int containerStyle) {
		super(context,theme,containerStyle);
		setElementType(ELEMENT_TYPE_ROW);
	}
}
