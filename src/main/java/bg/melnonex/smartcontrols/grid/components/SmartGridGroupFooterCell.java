/*
 * Exposes one child in slot 0, built from cellType, through getEditor, setEditor, hideEditor and
 * setText. Callers can read, swap or hide it without knowing its kind.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Group footer cell that mirrors SmartGridFooterCell but uses container type TYPE_GROUP_FOOTER.
 */
public class SmartGridGroupFooterCell extends SmartLayoutContainer {

	public static final int CELL_TYPE_TEXT = 0;
	public static final int CELL_TYPE_BUTTON = 1;
	public static final int CELL_TYPE_CHECKBOX = 2;
	public static final int CELL_TYPE_SPINNER = 3;
	
	private int cellType;
	private int state = 0;	
	
	public SmartGridGroupFooterCell(Context context,ThemeManager theme,int cellType) {
		super(context,theme,TYPE_GROUP_FOOTER);
		this.cellType = cellType;
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			// The label uses the group-footer text style and fills the cell in both directions.
			SmartTextView label = new SmartTextView(context,theme,SmartTextView.TYPE_GROUP_FOOTER);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			
			addView(label,0);
			break;
		}
		case CELL_TYPE_BUTTON:{
			SmartButton button = new SmartButton(context,theme);			
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Editors other than the label start INVISIBLE, so they reserve their space but are
			// not drawn until shown.
			button.setVisibility(View.INVISIBLE);
			addView(button,0);
			break;
		}
		case CELL_TYPE_CHECKBOX:{
			CheckBox checkBox = new CheckBox(context);
			checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			checkBox.setGravity(Gravity.CENTER);
			checkBox.setVisibility(View.INVISIBLE);
			checkBox.setPadding(3, 0, 0,0);
			addView(checkBox,0);
			break;
		}
		case CELL_TYPE_SPINNER:{
			Spinner spinner = new Spinner(context);
			spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			spinner.setVisibility(View.INVISIBLE);
			addView(spinner,0);
			break;
		}
		// An unrecognised type adds nothing. getEditor then returns null, and hideEditor throws
		// NullPointerException.
		default:{
			
		}		
		}
	}
	
	public void setEditor(View editor){
		// Removing first keeps a single child, so slot 0 always holds the current editor.
		if(getChildAt(0) != null)
			removeViewAt(0);
		addView(editor,0);		
	}
	
	public View getEditor(){
		return getChildAt(0);
	}
	
	public int getCellType(){
		return cellType;
	}
	
	public void setText(String value){
		// Only text cells react. Once setEditor has replaced the label with another view, the cast
		// to SmartTextView throws ClassCastException.
		if(cellType == CELL_TYPE_TEXT)
			((SmartTextView)getChildAt(0)).setText(value);
	}
	
	public void hideEditor() {
		getChildAt(0).setVisibility(View.INVISIBLE);
	}
	
	public void clearFormating() {
		styleContainer();
	}
}
