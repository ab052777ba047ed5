package bg.melnonex.smartcontrols.grid.components;

/**
 * Text column: ColumnType 0 and no DataSource; SummaryType defaults to 20 unless given.
 */
public class SmartTextColumn extends ColumnData {
	private static final long serialVersionUID = -194893688177970686L;

	public SmartTextColumn() {
		this("", "");
	}
	
	public SmartTextColumn(String bindingName, String caption) {
		this(bindingName, caption, 1F, 20);
	}
	
	public SmartTextColumn(String bindingName, String caption, float weight) {
		this(bindingName, caption, weight, 20);
	}
	
	/**
	 * A null bindingName throws; caption and weight are stored as given.
	 */
	public SmartTextColumn(String bindingName, String caption, float weight, int summaryType) {
		if(bindingName == null){
			throw new IllegalArgumentException("Binding name is not specified");
		}
		
		this.Name = bindingName;
		this.Caption = caption;
		this.ColumnWeight = weight;
		this.ColumnType = 0;
		this.SummaryType = summaryType;
		this.DataSource = null;
	}
}
