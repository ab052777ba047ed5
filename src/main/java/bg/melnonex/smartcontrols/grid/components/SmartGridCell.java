/*
 * A grid cell container that keeps its editor view at child index 0 and replaces it on each
 * setEditor call.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.view.View;

public class SmartGridCell extends SmartLayoutContainer {

	private int cellIndex = 0;
	
	public SmartGridCell(Context context, ThemeManager theme,int type) {
		super(context,theme,type);
	}
			
	public void setEditor(View editor){
		if(getChildAt(0) != null)
			removeViewAt(0);
		addView(editor,0);		
	}
	
	public View getEditor(){
		return getChildAt(0);
	}
	
	/**
	 * Delegates to the container's styleContainer.
	 */
	public void clearFormating() {
		styleContainer();
	}
}
