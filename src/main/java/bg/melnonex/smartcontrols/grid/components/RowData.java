/*
 * Wraps one data object with its row background drawable and a selection flag that starts false.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.graphics.drawable.Drawable;

public class RowData {
	public Drawable RowColor;
	public boolean IsSelected;
	public Object DataItem;

	public RowData(Drawable rowColor,Object dataItem){
		RowColor = rowColor;
		DataItem = dataItem;
		IsSelected = false;
	}
}
