package bg.melnonex.smartcontrols.grid.components;

public class SmartCheckBoxColumn  extends ColumnData{

	private static final long serialVersionUID = -2728706550346609369L;

	public SmartCheckBoxColumn(){
		this("","");		
	}

	public SmartCheckBoxColumn(String name,String caption){
		this(name,caption,1f);		
	}

	/**
	 * A null name is rejected, while an empty name passes here and only fails later at bind.
	 */
	public SmartCheckBoxColumn(String name,String caption,float columnWeight){

		if(name == null)
			throw new IllegalArgumentException("Binding name is not specified");

		Name = name;
		Caption = caption;
		ColumnWeight = columnWeight;
		// Column type 2 and summary type 20 mark a check box column.
		ColumnType = 2;
		SummaryType = 20;
		DataSource = null;
	}
}
