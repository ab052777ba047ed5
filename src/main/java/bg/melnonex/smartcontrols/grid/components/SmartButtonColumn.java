/*
 * Column preset for button cells, with weight 1 unless one is given, no summary and no data
 * source.
 */
package bg.melnonex.smartcontrols.grid.components;

import bg.melnonex.smartcontrols.grid.SmartGrid;

public class SmartButtonColumn extends ColumnData{

	private static final long serialVersionUID = -926539584636714415L;

	public SmartButtonColumn(){
		this("","");		
	}

	public SmartButtonColumn(String name,String caption){
		this(name,caption,1f);		
	}

	public SmartButtonColumn(String name,String caption,float columnWeight){		
		// Only a null name is rejected here. The empty name passed by the no-argument constructor
		// is accepted.
		if(name == null)
			throw new IllegalArgumentException("Binding name is not specified");

		Name = name;
		Caption = caption;
		ColumnWeight = columnWeight;
		ColumnType = SmartGrid.COLUMN_TYPE_BUTTON;
		SummaryType = SmartGrid.SUMMARY_TYPE_NONE;
		DataSource = null;
	}

}
