/*
 * Column preset for check-box cells, with weight 1 by default, no summary type and no data source.
 */
package bg.melnonex.smartcontrols.grid.components;

import bg.melnonex.smartcontrols.grid.SmartGrid;

public class SmartCheckBoxColumn  extends ColumnData{

	private static final long serialVersionUID = -2728706550346609369L;

	public SmartCheckBoxColumn(){
		this("","");		
	}

	public SmartCheckBoxColumn(String name,String caption){
		this(name,caption,1f);		
	}

	public SmartCheckBoxColumn(String name,String caption,float columnWeight){

		// A null name throws. An empty name, as the no-argument constructor passes, is accepted at
		// this point.
		if(name == null)
			throw new IllegalArgumentException("Binding name is not specified");

		Name = name;
		Caption = caption;
		ColumnWeight = columnWeight;
		ColumnType = SmartGrid.COLUMN_TYPE_CHECKBOX;
		SummaryType = SmartGrid.SUMMARY_TYPE_NONE;
		DataSource = null;
	}
}
