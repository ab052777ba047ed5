/*
 * Styles a TextView as a grid cell from a ThemeManager. applyStyle picks the typeface, text size,
 * colors, gravity, padding and background for the current TYPE_ code, and it runs from the
 * constructor, from setContainerStyle and from a parent SmartLayoutContainer's restyle. For
 * TYPE_NORMAL and TYPE_SELECTED the view's tag is cast to CellData, so a tag of any other class
 * throws ClassCastException there. The selected style saves the cell's earlier background in that
 * CellData, and the normal style puts it back.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SmartTextView extends TextView {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FOOTER = 1;
	public static final int TYPE_GROUP_FOOTER= 2;
	public static final int TYPE_NORMAL = 3;
	public static final int TYPE_SELECTED = 4;
	public static final int TYPE_GROUP = 5;
	
	private int containerStyle = TYPE_NORMAL;
	/**
	 * Holds the text size in pixels that the view had before any theme was applied, and is used
	 * whenever a theme text size is -1.
	 */
	private float defaultTextSize = 0;
	
	private ThemeManager theme;
	
	public SmartTextView(Context context, ThemeManager theme) {
		this(context, theme, TYPE_NORMAL);
	}

	public SmartTextView(Context context, ThemeManager theme, int containerStyle) {
		super(context);
		
		this.containerStyle = containerStyle;
		this.theme = theme;
		// This is captured before applyStyle runs, because afterwards it would record the theme's
		// size instead of the view's own.
		this.defaultTextSize = this.getTextSize();
		
		this.applyStyle();
	}
	
	public void setContainerStyle(int containerStyle) {
		this.containerStyle = containerStyle;
		this.applyStyle();
	}
	
	/**
	 * A style code that matches no case leaves the view unchanged. A theme text size of -1 keeps
	 * the saved default, set in pixels because getTextSize returned pixels. Any other value goes
	 * through setTextSize(float), which reads it as scaled pixels, so 14 gives 14sp.
	 */
	@SuppressWarnings("deprecation")
	final void applyStyle() {
		ShapeDrawable temp;
		
		switch(this.containerStyle) {
		case TYPE_GROUP_FOOTER:
			this.setTypeface(null, this.theme.FooterTextStyle);
			if(theme.FooterTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.FooterTextSize);
			}
			
			this.setTextColor(theme.FooterTextColor);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundColor(Color.TRANSPARENT);
			
			this.setPadding(3, 0, 3, 0);
			break;
		case TYPE_FOOTER:
			this.setTypeface(null, this.theme.FooterTextStyle);
			if(theme.FooterTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.FooterTextSize);
			}
			this.setTextColor(theme.FooterTextColor);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundColor(Color.TRANSPARENT);
			this.setPadding(3, 0, 3, 0);
			break;
		case TYPE_GROUP:
			// Unlike the other styles, this one sets no background and indents the text with 45
			// pixels of left padding instead of 3.
			this.setTypeface(null, this.theme.GroupTextStyle);
			if(theme.GroupTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.GroupTextSize);
			}
			this.setTextColor(theme.GroupTextColor);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setTextColor(theme.GroupTextColor);
			this.setPadding(45, 0, 3, 0);
			break;
		case TYPE_HEADER:
			this.setTypeface(null, this.theme.HeaderTextStyle);
			if(theme.HeaderTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.HeaderTextSize);
			}
			
			this.setTextColor(theme.HeaderTextColor);
			
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundColor(Color.TRANSPARENT);
			
			this.setPadding(3, 0, 3, 0);
			break;
		case TYPE_NORMAL:
			CellData cellData = (CellData) this.getTag();
			
			// restore the background saved when the cell was selected
			if(cellData != null && cellData.CellColor != null) {
				this.setBackgroundDrawable(cellData.CellColor);
			} else {
				// With no stored background, the cell gets a 2-pixel border with no fill.
				temp = new ShapeDrawable(new RectShape());
				temp.getPaint().setColor(theme.NormalCellBorderColor);
				temp.getPaint().setStyle(Style.STROKE);
				temp.getPaint().setStrokeWidth(2);
				this.setBackgroundDrawable(temp);
			}
			
			// Only this style passes theme.DefaultTypeFace. The others pass null, which lets
			// TextView pick the default family for the theme's style flags.
			this.setTypeface(theme.DefaultTypeFace, this.theme.NormalCellTextStyle);
			if(theme.NormalCellTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.NormalCellTextSize);
			}
			this.setTextColor(theme.NormalCellTextColor);
			
			this.setGravity(Gravity.CENTER_VERTICAL);
			
			this.setPadding(3, 0, 3, 0);
			break;
		// Selecting a cell stores its present background in the tag's CellColor, and TYPE_NORMAL
		// later puts it back; a CellColor already stored is kept, so restyling a selected cell
		// does not store the selection drawable itself.
		case TYPE_SELECTED:
			CellData tmpCellData = (CellData) this.getTag();
			
			// remember the current background so it can be restored on deselection
			if(tmpCellData != null && tmpCellData.CellColor == null) {
				tmpCellData.CellColor = this.getBackground();
			}
			
			// The selection background is a fill with a 2-pixel border drawn on top of it. It is
			// built here but set only after the text settings below.
			Drawable[] layers = new Drawable[2];
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.SelectedCellBackgroundColor);
			temp.getPaint().setStyle(Style.FILL);
			layers[0] = temp;
			
			ShapeDrawable tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.SelectedCellBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(2);
			
			layers[1] = tempBorder;
			
			LayerDrawable border = new LayerDrawable(layers);	
			
			this.setTypeface(null, this.theme.SelectedCellTextStyle);
			if(theme.SelectedCellTextSize == -1) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			} else {
				this.setTextSize(theme.SelectedCellTextSize);
			}
			this.setTextColor(theme.SelectedCellTextColor);
			
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(border);
			
			this.setPadding(3, 0, 3, 0);
			
			break;
		}
	}
}
