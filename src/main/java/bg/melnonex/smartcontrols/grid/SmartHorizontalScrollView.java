/*
 * A HorizontalScrollView that, when built with fixedMeasure set, measures itself within at most
 * 1400 by 500 pixels whatever its parent offers; otherwise it measures as usual.
 */
package bg.melnonex.smartcontrols.grid;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class SmartHorizontalScrollView extends HorizontalScrollView{
	private boolean fixedMeasure = false;
	  public SmartHorizontalScrollView(Context context, boolean fixedMeasure) {
	    super(context);
	    this.fixedMeasure = fixedMeasure; 
	  }

	  @Override
	  protected void  onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		  if (this.fixedMeasure) {
			  // AT_MOST lets the view come out smaller than the cap, and it replaces even an exact
			  // size from the parent.
			  widthMeasureSpec = MeasureSpec.makeMeasureSpec(1400, MeasureSpec.AT_MOST);
		      heightMeasureSpec = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
		  }
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  }
	}
