/*
 * Fills the inherited ColumnData fields to describe a spinner column, and every constructor chains
 * to the four-argument one.
 */
package bg.melnonex.smartcontrols.grid.components;

import bg.melnonex.smartcontrols.grid.SmartGrid;

import java.util.ArrayList;

public class SmartSpinnerColumn extends ColumnData {
	private static final long serialVersionUID = 4741407780457288625L;

	public SmartSpinnerColumn() {
		this("", "");
	}
	
	public SmartSpinnerColumn(String bindingName, String caption) {
		this(bindingName, caption, 1F, null);
	}
	
	public SmartSpinnerColumn(String bindingName, String caption, float weight) {
		this(bindingName, caption, weight, null);
	}
	
	/**
	 * A null binding name throws IllegalArgumentException, but an empty one is accepted, as the
	 * no-argument constructor passes "". Weight defaults to 1, the summary is always none, and a
	 * missing data source stays null.
	 */
	public SmartSpinnerColumn(String bindingName, String caption, float weight, ArrayList<Object> dataSource) {
		if(bindingName == null){
			throw new IllegalArgumentException("Binding name is not specified");
		}
		
		this.Name = bindingName;
		this.Caption = caption;
		this.ColumnWeight = weight;
		this.ColumnType = SmartGrid.COLUMN_TYPE_SPINNER;
		this.SummaryType = SmartGrid.SUMMARY_TYPE_NONE;
		this.DataSource = dataSource;
	}
}
