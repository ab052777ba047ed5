/*
 * Paints a LinearLayout's background from a ThemeManager according to one of the TYPE_ style
 * codes, then pushes the restyle down to its children. styleContainer runs from the constructor
 * and from setContainerStyle. It reads the theme colors on every call, so calling it again after
 * the theme changes repaints this container and, by recursing into nested containers, the whole
 * subtree. Its TYPE_ values differ from SmartTextView's (TYPE_NORMAL is 5 here and 3 there), so
 * codes must not be passed between the two classes.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class SmartLayoutContainer extends LinearLayout {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_FOOTER = 1;
	public static final int TYPE_GROUP_FOOTER= 2;
	public static final int TYPE_NORMAL_ODD = 3;
	public static final int TYPE_NORMAL_EVEN = 4;
	public static final int TYPE_NORMAL = 5;
	public static final int TYPE_SELECTED = 6;
	public static final int TYPE_GROUP = 7;
	public static final int TYPE_FILTER = 8;
	
	/**
	 * Element-type codes are stored and returned through getElementType and setElementType, but
	 * styleContainer never reads them.
	 */
	public static final int ELEMENT_TYPE_NORMAL = 30;
	public static final int ELEMENT_TYPE_ROW = 31;
	
	private int containerStyle = TYPE_NORMAL;
	private int elementType = ELEMENT_TYPE_NORMAL;
	private ThemeManager theme;
	
	public SmartLayoutContainer(Context context, ThemeManager theme) {
		this(context, theme, SmartLayoutContainer.TYPE_NORMAL);
	}

	public SmartLayoutContainer(Context context, ThemeManager theme, int containerStyle) {
		super(context);
		this.containerStyle = containerStyle;
		this.theme = theme;
		// This runs before any child is added, so here only the background is set and the child
		// loop does nothing.
		this.styleContainer();
	}
	
	public int getElementType() {
		return elementType;
	}
	
	public void setContainerStyle(int containerStyle) {
		this.containerStyle = containerStyle;
		this.styleContainer();
	}
	
	/**
	 * Each call builds new drawables. Header, footer and group-footer backgrounds are a fill layer
	 * with a stroke 3 pixels wide drawn over it, since LayerDrawable draws index 0 first. Odd and
	 * even rows use a stroke 2 wide. TYPE_NORMAL is a stroke with no fill, and group, filter and
	 * selected are flat colors. A code that matches no case leaves the background as it was but
	 * still restyles the children.
	 */
	@SuppressWarnings("deprecation")
	public void styleContainer() {
		ShapeDrawable temp;
		ShapeDrawable tempBorder;
		
		Drawable[] layers;
		
		switch (this.containerStyle) {
		case TYPE_GROUP_FOOTER:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.GroupFooterBackgroundColor);
			temp.getPaint().setStyle(Style.FILL);
			
			layers = new Drawable[2];
			layers[0] = temp;
			
			tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.GroupFooterBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(3);
			
			layers[1] = tempBorder;
			
			this.setBackgroundDrawable(new LayerDrawable(layers));
			break;
		case TYPE_FOOTER:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.FooterBackgroundColor);
			temp.getPaint().setStyle(Style.FILL);
			
			layers = new Drawable[2];
			layers[0] = temp;
			
			tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.FooterBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(3);
			
			layers[1] = tempBorder;
			
			this.setBackgroundDrawable(new LayerDrawable(layers));
			break;
		case TYPE_GROUP:
			this.setBackgroundColor(theme.ContainerBackgroundColor);
			break;
		case TYPE_HEADER:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.HeaderBackgroundColor);
			temp.getPaint().setStyle(Style.FILL);
			
			layers = new Drawable[2];
			layers[0] = temp;
			
			tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.HeaderBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(3);
			
			layers[1] = tempBorder;
			
			this.setBackgroundDrawable(new LayerDrawable(layers));
			break;
		case TYPE_NORMAL_EVEN:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.EvenRowColor);
			temp.getPaint().setStyle(Style.FILL);
			
			layers = new Drawable[2];
			layers[0] = temp;
			
			tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.NormalCellBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(2);
			
			layers[1] = tempBorder;
			
			this.setBackgroundDrawable(new LayerDrawable(layers));
			break;
		case TYPE_NORMAL_ODD:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.OddRowColor);
			temp.getPaint().setStyle(Style.FILL);
			
			layers = new Drawable[2];
			layers[0] = temp;
			
			tempBorder = new ShapeDrawable(new RectShape());
			tempBorder.getPaint().setColor(theme.NormalCellBorderColor);
			tempBorder.getPaint().setStyle(Style.STROKE);
			tempBorder.getPaint().setStrokeWidth(2);
			
			layers[1] = tempBorder;
			
			this.setBackgroundDrawable(new LayerDrawable(layers));
			break;
		// With only a border, whatever lies behind the container shows through.
		case TYPE_NORMAL:
			temp = new ShapeDrawable(new RectShape());
			temp.getPaint().setColor(theme.NormalCellBorderColor);
			temp.getPaint().setStyle(Style.STROKE);
			temp.getPaint().setStrokeWidth(2);
			this.setBackgroundDrawable(temp);
			break;

		case TYPE_FILTER:
			this.setBackgroundColor(theme.FilterBackgroundColor);
			break;
			
		case TYPE_SELECTED:
			this.setBackgroundColor(theme.SelectedRowColor);
			break;
		}
		
		// Text views, buttons and spinners are matched by exact class, so a subclass of any of
		// them is skipped. Nested containers are matched with instanceof and recurse, subclasses
		// included.
		for(int i = 0; i < this.getChildCount(); i++) {
			if(this.getChildAt(i).getClass() == SmartTextView.class) {
				((SmartTextView)this.getChildAt(i)).applyStyle();
			} else if(this.getChildAt(i).getClass() == SmartButton.class) {
				((SmartButton)this.getChildAt(i)).applyTheme();
			} else if(this.getChildAt(i) instanceof SmartLayoutContainer){
				((SmartLayoutContainer)this.getChildAt(i)).styleContainer();
			} else if(this.getChildAt(i).getClass() == Spinner.class) {
				// The position is saved first because setting the adapter moves the spinner's
				// selection back to its start. setSelection then puts it back, so item 4 is still
				// item 4 after the redraw.
				int selectedIndex = ((Spinner)this.getChildAt(i)).getSelectedItemPosition();
				
				// re-setting the adapter forces the spinner items to be redrawn with the current theme
				((Spinner)this.getChildAt(i)).setAdapter(((Spinner)this.getChildAt(i)).getAdapter());
				
				((Spinner)this.getChildAt(i)).setSelection(selectedIndex);
			}
		}
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}
}
