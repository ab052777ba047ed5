/*
 * A group header row showing one themed label whose height is fixed at construction.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;

public class SmartGridGroupRow extends SmartLayoutContainer {

	private SmartTextView textView;
	
	public SmartGridGroupRow(Context context,ThemeManager theme,boolean startHidden) {
		super(context,theme,TYPE_GROUP);
		textView = new SmartTextView(context, theme,SmartTextView.TYPE_GROUP);
		// The height is in pixels: 0 collapses the label, otherwise it is 30.
		if(startHidden)
			textView.setHeight(0);
		else
			textView.setHeight(30);
		addView(textView);
	}	
	
	public void setText(String value) {
		textView.setText(value);
	}
}
