/*
 * A Button whose background, text colour and size come from a ThemeManager, applied through
 * applyTheme at construction.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

public class SmartButton extends Button {

	private float defaultTextSize = 0;
	private ThemeManager theme;
	
	public SmartButton(Context context,ThemeManager theme) {
		super(context);
		this.theme = theme;
		defaultTextSize = getTextSize();
		applyTheme();
	}

	final void applyTheme() {
		setBackgroundDrawable(theme.getNormalButtonStyle());
		setTextColor(theme.NormalButtonTextColor);
		// A size of -1 keeps the platform default, which is captured in pixels before theming. Any
		// other size is set in sp.
		if(theme.NormalButtonTextSize == -1) 
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		else
			setTextSize(theme.NormalButtonTextSize);
	}
}
