/*
 * Holds the grid's look as public mutable fields and builds its drawables in code. The constructor
 * reads the screen density, then applies the light scheme, so every colour field is set before
 * first use. selectColorScheme passes 21 colours by position to setColors, which assigns the
 * fields in that order. The arrow and button drawables read the colour fields at the moment they
 * are called. Calling selectColorScheme later does not recolour drawables made earlier.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * Colours, text sizes and typeface styles of the grid, with the drawables the grid needs made in
 * code (the library ships no resources). A text size of -1 would keep a view's stock size; the
 * schemes below all give real sizes, since the spinner items use NormalCellTextSize as it is.
 */
public class ThemeManager {
	/**
	 * Scheme ids accepted by selectColorScheme.
	 */
	public static final int COLOR_SCHEME_LIGHT = 0;
	public static final int COLOR_SCHEME_DARK = 1;
	public static final int COLOR_SCHEME_BLUE = 2;

	public int ContainerBackgroundColor;
	public int EvenRowColor;
	public int OddRowColor;
	public int FilterBackgroundColor;
	public int FooterBackgroundColor;
	public int FooterBorderColor;
	public int FooterTextColor;
	public int GroupFooterBackgroundColor;
	public int GroupFooterBorderColor;
	public int GroupTextColor;
	public int HeaderBackgroundColor;
	public int HeaderBorderColor;
	public int HeaderTextColor;
	public int NormalButtonTextColor;
	public int NormalCellBorderColor;
	public int NormalCellTextColor;
	public int SelectedCellBackgroundColor;
	public int SelectedCellBorderColor;
	public int SelectedCellTextColor;
	public int SelectedRowColor;
	public int SpinnerItemsColor;

	public float FooterTextSize = 13;
	public float GroupTextSize = 14;
	public float HeaderTextSize = 14;
	public float NormalCellTextSize = 14;
	public float SelectedCellTextSize = 14;
	public float NormalButtonTextSize = 13;

	/**
	 * Typeface style constants such as Typeface.BOLD and Typeface.NORMAL.
	 */
	public int FooterTextStyle = Typeface.BOLD;
	public int GroupTextStyle = Typeface.BOLD;
	public int HeaderTextStyle = Typeface.BOLD;
	public int NormalCellTextStyle = Typeface.NORMAL;
	public int SelectedCellTextStyle = Typeface.BOLD;
	public Typeface DefaultTypeFace = Typeface.DEFAULT;

	/**
	 * Screen density, read once. arrow and getNormalButtonStyle multiply by it to turn dp values
	 * into pixels.
	 */
	private final float density;

	public ThemeManager(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		// Gives every colour field a value as soon as the theme is built.
		selectColorScheme(COLOR_SCHEME_LIGHT);
	}

	/**
	 * Sets every colour from the given scheme; an unknown id gives the light scheme.
	 */
	public void selectColorScheme(int scheme) {
		switch (scheme) {
		case COLOR_SCHEME_DARK:
			// The 21 values map one by one onto the setColors parameters, in the same order.
			setColors(0xFF1E1E1E, 0xFF2A2A2A, 0xFF333333, 0xFF262626, 0xFF3C3F41, 0xFF5E6366, 0xFFF0F0F0,
					0xFF313335, 0xFF4E5254, 0xFFE0E0E0, 0xFF3C3F41, 0xFF5E6366, 0xFFF0F0F0, 0xFFFFFFFF,
					0xFF474747, 0xFFE6E6E6, 0xFF0D47A1, 0xFF64B5F6, 0xFFFFFFFF, 0xFF1A3D5C, 0xFFE6E6E6);
			break;
		case COLOR_SCHEME_BLUE:
			setColors(0xFFFFFFFF, 0xFFFFFFFF, 0xFFE3F2FD, 0xFFE8F0FE, 0xFF1565C0, 0xFF0D47A1, 0xFFFFFFFF,
					0xFFBBDEFB, 0xFF64B5F6, 0xFF0D47A1, 0xFF1565C0, 0xFF0D47A1, 0xFFFFFFFF, 0xFFFFFFFF,
					0xFF90CAF9, 0xFF102A43, 0xFFFFE082, 0xFFFFA000, 0xFF000000, 0xFFFFF3C4, 0xFF102A43);
			break;
		default:
			setColors(0xFFFFFFFF, 0xFFFFFFFF, 0xFFF2F2F2, 0xFFF3F3F3, 0xFFE4E7EB, 0xFF9AA5B1, 0xFF1F2933,
					0xFFEEF1F4, 0xFFB8C2CC, 0xFF243B53, 0xFFDDE3EA, 0xFF9AA5B1, 0xFF1F2933, 0xFF1F2933,
					0xFFD0D6DC, 0xFF1F2933, 0xFFFFE8A3, 0xFFE0A800, 0xFF000000, 0xFFCCE5FF, 0xFF1F2933);
			break;
		}
	}

	/**
	 * The parameters are positional. Two swapped ints still compile but show wrong colours, so any
	 * new colour must be added at the same position in all three calls.
	 */
	private void setColors(int container, int even, int odd, int filter, int footer, int footerBorder,
			int footerText, int groupFooter, int groupFooterBorder, int groupText, int header,
			int headerBorder, int headerText, int buttonText, int cellBorder, int cellText,
			int selectedCell, int selectedCellBorder, int selectedCellText, int selectedRow, int spinnerItems) {
		ContainerBackgroundColor = container;
		EvenRowColor = even;
		OddRowColor = odd;
		FilterBackgroundColor = filter;
		FooterBackgroundColor = footer;
		FooterBorderColor = footerBorder;
		FooterTextColor = footerText;
		GroupFooterBackgroundColor = groupFooter;
		GroupFooterBorderColor = groupFooterBorder;
		GroupTextColor = groupText;
		HeaderBackgroundColor = header;
		HeaderBorderColor = headerBorder;
		HeaderTextColor = headerText;
		NormalButtonTextColor = buttonText;
		NormalCellBorderColor = cellBorder;
		NormalCellTextColor = cellText;
		SelectedCellBackgroundColor = selectedCell;
		SelectedCellBorderColor = selectedCellBorder;
		SelectedCellTextColor = selectedCellText;
		SelectedRowColor = selectedRow;
		SpinnerItemsColor = spinnerItems;
	}

	public Drawable getSortArrowUpDrawable() {
		// The points sit in a 10 by 10 box: (0,10), (5,0) and (10,10) give a triangle with its tip
		// at the top middle.
		return arrow(0, 10, 5, 0, 10, 10);
	}

	public Drawable getSortArrowDownDrawable() {
		// The tip is at (5,10), the bottom middle, with the base along the top edge.
		return arrow(0, 0, 10, 0, 5, 10);
	}

	private Drawable arrow(float x1, float y1, float x2, float y2, float x3, float y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		// PathShape scales its 10 by 10 path space to the drawable's bounds, so the triangle fills
		// whatever size it is drawn at.
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 10, 10));
		// The colour is copied now, so this arrow keeps it after a scheme change.
		arrow.getPaint().setColor(HeaderTextColor);
		// 10 dp: at density 2 this is 20 px, and at density 1.5 it is 15 px.
		arrow.setIntrinsicWidth(Math.round(10 * density));
		arrow.setIntrinsicHeight(Math.round(10 * density));
		return arrow;
	}

	/**
	 * A new drawable on each call, since a drawable keeps the bounds and state of one view: the
	 * header colours with a border, and the selected row colour while pressed.
	 */
	public Drawable getNormalButtonStyle() {
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(HeaderBackgroundColor);
		// Math.max keeps the border at least one pixel. Density 0.75 rounds to 1, and a density
		// below 0.5 would round to 0, which Math.max raises to 1.
		normal.setStroke(Math.max(1, Math.round(density)), HeaderBorderColor);
		normal.setCornerRadius(3 * density);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(SelectedRowColor);
		pressed.setStroke(Math.max(1, Math.round(density)), HeaderBorderColor);
		pressed.setCornerRadius(3 * density);
		StateListDrawable style = new StateListDrawable();
		// A StateListDrawable shows the first entry whose states match. The empty set matches
		// every state, so it must be added last or the pressed look would never appear.
		style.addState(new int[] { android.R.attr.state_pressed }, pressed);
		style.addState(new int[0], normal);
		return style;
	}
}
