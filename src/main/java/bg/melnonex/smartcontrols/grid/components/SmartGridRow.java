package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;

/**
 * Passes elementType to the container, then sets element type 31 in its place.
 */
public class SmartGridRow extends SmartLayoutContainer {
	
	public SmartGridRow(Context context,ThemeManager theme,int elementType) {
		super(context,theme,elementType);
		setElementType(31);
	}
}
