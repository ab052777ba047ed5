/*
 * An expandable list that, unless given an exact size, measures itself to fit its attached
 * children instead of filling the space the parent offers. It must be built with an Activity
 * context and reads the display metrics at construction.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

public class SmartExpandableListView extends ExpandableListView {

	private Context context;
	private DisplayMetrics displayMetrics;
	
	public SmartExpandableListView(Context context) {
		super(context); 
		this.context = context;
		displayMetrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int newHeight =  View.MeasureSpec.getSize(heightMeasureSpec);
		int contentHeight;
		int contentWidth;

		// Example: three children 40 px high, a divider of 2, padding of 4 top and bottom and no
		// fading edge give 8 + 3×42 = 134. AT_MOST 100 then yields 100, and UNSPECIFIED yields
		// 134.
		if(getChildCount() > 0){
			// Measured sizes are already in pixels. A divider is added per child; fading edge and
			// padding once.
			contentHeight = getVerticalFadingEdgeLength() + getPaddingBottom() + getPaddingTop();
			for(int i=0;i<getChildCount();i++){
				contentHeight += getChildAt(i).getMeasuredHeight() + getDividerHeight();
			}
			// The width follows the first child only.
			contentWidth = getChildAt(0).getMeasuredWidth();
			contentWidth += (getHorizontalFadingEdgeLength() + getPaddingLeft() + getPaddingRight());
		} else {
			// With no children, the offered sizes are used unchanged.
			contentWidth = newWidth;
			contentHeight = newHeight;
		}
		
		if(heightMode != View.MeasureSpec.EXACTLY)
		{
			if (heightMode == View.MeasureSpec.AT_MOST)
				newHeight = Math.min(contentHeight, newHeight);
			else
				newHeight = contentHeight;
		}

		if(widthMode != View.MeasureSpec.EXACTLY)
		{
			if (widthMode == View.MeasureSpec.AT_MOST)
				newWidth = Math.min(contentWidth, newWidth);
			else
				newWidth = contentWidth;
		}		
		
		setMeasuredDimension(newWidth, newHeight);
	}
}
