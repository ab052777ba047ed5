package bg.melnonex.smartcontrols.grid.components;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that sizes itself from its children. The context must be an Activity.
 */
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
		int newWidthSpec = View.MeasureSpec.getMode(widthMeasureSpec);
		int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int newHeightSpec = View.MeasureSpec.getMode(heightMeasureSpec);
		int newHeight =  View.MeasureSpec.getSize(heightMeasureSpec);
		int heightTmp;
		int widthTmp;

		if(getChildCount() > 0){
			// Measured sizes are already in pixels. A divider is added per child; fading edge and
			// padding once.
			heightTmp = getVerticalFadingEdgeLength() + getPaddingBottom() + getPaddingTop();
			for(int i=0;i<getChildCount();i++){
				heightTmp += getChildAt(i).getMeasuredHeight() + getDividerHeight();
			}
			// The width comes from the first child only.
			widthTmp = getChildAt(0).getMeasuredWidth();
			widthTmp += (getHorizontalFadingEdgeLength() + getPaddingLeft() + getPaddingRight());
		} else {
			widthTmp = newWidth;
			heightTmp = newHeight;
		}
		
		// An EXACTLY spec is kept. AT_MOST is capped by the computed size, and UNSPECIFIED uses
		// the computed size.
		if(newHeightSpec != View.MeasureSpec.EXACTLY)
		{
			if (newHeightSpec == View.MeasureSpec.AT_MOST)
				newHeight = Math.min(heightTmp, newHeight);
			else
				newHeight = heightTmp;
		}

		if(newWidthSpec != View.MeasureSpec.EXACTLY)
		{
			if (newWidthSpec == View.MeasureSpec.AT_MOST)
				newWidth = Math.min(widthTmp, newWidth);
			else
				newWidth = widthTmp;
		}		
		
		setMeasuredDimension(newWidth, newHeight);
	}
}
