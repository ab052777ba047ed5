/*
 * A column header cell whose children depend on cellType. Text, spinner and check-box cells share
 * one layout: a sort icon at index 0, GONE until shown, and a text view at index 1 filling the
 * rest. A button cell holds only a hidden button and has neither icon nor text view. Each public
 * method switches on cellType, so button cells route text to the button and ignore sort and
 * listener calls.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
public class SmartGridHeaderCell extends SmartLayoutContainer {

	public static final int CELL_TYPE_TEXT = 0;
	public static final int CELL_TYPE_BUTTON = 1;
	public static final int CELL_TYPE_SPINNER = 2;
	public static final int CELL_TYPE_CHECK_BOX = 3;

	private ImageView sortIcon;	
	private int cellType;
	private SmartTextView textView = null;
	private Button button = null;
	/**
	 * Fixed at 1 so the text view always sits just after the sort icon.
	 */
	private int textIndex = 1;	
	private int spare = 0;	

	public SmartGridHeaderCell(Context context,ThemeManager theme,int cellType) {
		super(context,theme,TYPE_HEADER);
		this.cellType = cellType;
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			sortIcon = new ImageView(context);							
			// GONE rather than INVISIBLE, so a hidden icon takes no width and the text starts at
			// the left edge.
			sortIcon.setVisibility(View.GONE);
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.gravity = Gravity.CENTER;
			// 5 px side margins separate the icon from the cell edge and from the text.
			margin.setMargins(5,0, 5,0);
			sortIcon.setLayoutParams(margin);
			addView(sortIcon,0);
			textView = new SmartTextView(context,theme,SmartTextView.TYPE_HEADER);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			
			addView(textView,textIndex);
			break;
		}
		case CELL_TYPE_BUTTON:{
			button = new SmartButton(context,theme);							
			// Unlike the other types, the button wraps its content and is appended without an
			// index. It starts INVISIBLE, so it keeps its space but is not drawn until shown.
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			button.setVisibility(View.INVISIBLE);
			addView(button);
			break;
		}			
		case CELL_TYPE_SPINNER:{
			sortIcon = new ImageView(context);			
			sortIcon.setVisibility(View.GONE);
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.gravity = Gravity.CENTER;
			margin.setMargins(5,0, 5,0);
			sortIcon.setLayoutParams(margin);
			addView(sortIcon,0);
			textView = new SmartTextView(context,theme,SmartTextView.TYPE_HEADER);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(textView,textIndex);
			break;
		}
		case CELL_TYPE_CHECK_BOX:{
			sortIcon = new ImageView(context);			
			sortIcon.setVisibility(View.GONE);
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.gravity = Gravity.CENTER;
			margin.setMargins(5,0, 5,0);
			sortIcon.setLayoutParams(margin);
			addView(sortIcon,0);
			textView = new SmartTextView(context,theme,SmartTextView.TYPE_HEADER);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(textView,textIndex);
			break;
		}
		}
	}	

	/**
	 * Requires a non-button cell. A button cell has no sortIcon, and this throws
	 * NullPointerException.
	 */
	public void showSortIcon(){
		sortIcon.setVisibility(View.VISIBLE);
	}
	
	public void hideSortIcon() {
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			// Resource 0 clears the image, so a later showSortIcon displays nothing until
			// setSortImage supplies one.
			sortIcon.setImageResource(0);			
			sortIcon.setVisibility(View.GONE);
			break;
		}	
		case CELL_TYPE_SPINNER:{
			sortIcon.setImageResource(0);			
			sortIcon.setVisibility(View.GONE);
			break;
		}		
		case CELL_TYPE_CHECK_BOX:{
			sortIcon.setImageResource(0);			
			sortIcon.setVisibility(View.GONE);
			break;
		}		
		}		
	}
	
	public void setText(String value) {
		switch (cellType) {
		case CELL_TYPE_BUTTON:{
			button.setText(value);
			break;
		}
		case CELL_TYPE_TEXT:{
			textView.setText(value);
			break;
		}
		case CELL_TYPE_SPINNER:{
			textView.setText(value);
			break;
		}
		case CELL_TYPE_CHECK_BOX:{
			textView.setText(value);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns null for a type outside the four constants, where no case matches.
	 */
	public String getText() {
		String result = null;
		switch (cellType) {
		case CELL_TYPE_BUTTON:{
			result = button.getText().toString();
			break;
		}
		case CELL_TYPE_TEXT:{
			result = textView.getText().toString();
			break;
		}
		case CELL_TYPE_SPINNER:{
			result = textView.getText().toString();
			break;
		}
		case CELL_TYPE_CHECK_BOX:{
			result = textView.getText().toString();
			break;
		}
		}

		return result;
	}
	
	/**
	 * Sets the image without changing visibility, so showSortIcon must be called for it to appear.
	 */
	public void setSortImage(Drawable image)
	{
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			sortIcon.setImageDrawable(image);			
			break;
		}	
		case CELL_TYPE_SPINNER:{
			sortIcon.setImageDrawable(image);		
			break;
		}		
		case CELL_TYPE_CHECK_BOX:{
			sortIcon.setImageDrawable(image);		
			break;
		}		
		}		
	}

	/**
	 * The listener goes on both the cell and its text view. A view with a click listener becomes
	 * clickable and takes taps inside it, so both registrations are needed to catch taps on the
	 * text and on the icon area. Button cells get no listener.
	 */
	public void setClickListener(View.OnClickListener listener) {
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			this.setOnClickListener(listener);
			textView.setOnClickListener(listener);
			break;
		}
		case CELL_TYPE_SPINNER:{
			this.setOnClickListener(listener);
			textView.setOnClickListener(listener);
			break;
		}	
		case CELL_TYPE_CHECK_BOX:{
			this.setOnClickListener(listener);
			textView.setOnClickListener(listener);
			break;
		}
		}
	}

	/**
	 * Registers on both the cell and its text view for long presses, as setClickListener does for
	 * taps. Button cells are skipped.
	 */
	public void setLongClickListener(View.OnLongClickListener longClickListener) 
	{
		switch (cellType) {
		case CELL_TYPE_TEXT:{
			this.setOnLongClickListener(longClickListener);
			textView.setOnLongClickListener(longClickListener);
			break;
		}
		case CELL_TYPE_SPINNER:{
			this.setOnLongClickListener(longClickListener);
			textView.setOnLongClickListener(longClickListener);
			break;
		}	
		case CELL_TYPE_CHECK_BOX:{
			this.setOnLongClickListener(longClickListener);
			textView.setOnLongClickListener(longClickListener);
			break;
		}
		}
	}
}
