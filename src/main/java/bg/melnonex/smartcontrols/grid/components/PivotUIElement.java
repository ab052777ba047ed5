/*
 * Holds a pivot axis element with its field, name, optional child, and a list of labels that
 * getDataListItem hands out in rotation.
 */
package bg.melnonex.smartcontrols.grid.components;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PivotUIElement {
	public Field Field;
	public String Name;
	public String Axis;
	public PivotUIElement ChildElement;
	public ArrayList<String> DataList;
	private int dataListIndex = 0;
	
	/**
	 * Cycles without end: for [a, b] it returns a, b, a, b. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	public String getDataListItem(){
		String item;
		if(dataListIndex < DataList.size()){
			item = DataList.get(dataListIndex);
			dataListIndex++;
		}else{
			dataListIndex = 0;
			item = DataList.get(dataListIndex++);
		}
		return item;
	}
}
