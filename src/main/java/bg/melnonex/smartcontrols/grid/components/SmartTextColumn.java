/*
 * Fills the inherited ColumnData fields to describe a text column whose only optional settings are
 * its weight and a summary type.
 */
package bg.melnonex.smartcontrols.grid.components;

import bg.melnonex.smartcontrols.grid.SmartGrid;

public class SmartTextColumn extends ColumnData {
	private static final long serialVersionUID = -194893688177970686L;

	public SmartTextColumn() {
		this("", "");
	}
	
	public SmartTextColumn(String bindingName, String caption) {
		this(bindingName, caption, 1F, SmartGrid.SUMMARY_TYPE_NONE);
	}
	
	public SmartTextColumn(String bindingName, String caption, float weight) {
		this(bindingName, caption, weight, SmartGrid.SUMMARY_TYPE_NONE);
	}
	
	/**
	 * Only a null binding name is rejected, and "" passes. The other overloads default the weight
	 * to 1 and the summary to SUMMARY_TYPE_NONE, and DataSource is always set to null.
	 */
	public SmartTextColumn(String bindingName, String caption, float weight, int summaryType) {
		if(bindingName == null){
			throw new IllegalArgumentException("Binding name is not specified");
		}
		
		this.Name = bindingName;
		this.Caption = caption;
		this.ColumnWeight = weight;
		this.ColumnType = SmartGrid.COLUMN_TYPE_TEXT;
		this.SummaryType = summaryType;
		this.DataSource = null;
	}
}
