/*
 * Pairs a column's name and caption with a width weight. Its toString yields the caption, which is
 * what a toString-based adapter such as SpinnerItemAdapter displays.
 */
package bg.melnonex.smartcontrols.grid.components;

import java.io.Serializable;

public class ColumnSize implements Serializable {
	public float Weight;
	public String ColumnName;
	public String ColumnCaption;

	public ColumnSize(float weight,String columnName,String columnCaption){
		Weight = weight;
		ColumnName = columnName;
		ColumnCaption = columnCaption;
	}

	@Override
	public String toString(){
		return ColumnCaption;
	}
}
