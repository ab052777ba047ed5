/*
 * Holds per-cell display state: the bound column name, a background drawable, a selection flag and
 * an index. New cells start unselected.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.graphics.drawable.Drawable;

public class CellData {
	public String ColumnName;
	public boolean IsSelected;
	public Drawable CellColor;
	public int Index;
	
	public CellData(String columnName,Drawable cellColor){
		// Index defaults to 0.
		this(columnName,cellColor,0);
	}

	public CellData(String columnName,Drawable cellColor,int index){
		ColumnName = columnName;
		CellColor = cellColor;
		IsSelected = false;
		Index = index;
	}
}
