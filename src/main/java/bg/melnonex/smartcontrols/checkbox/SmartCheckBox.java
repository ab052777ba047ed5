package bg.melnonex.smartcontrols.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import bg.melnonex.smartcontrols.grid.components.ThemeManager;

/**
 * Three-state check box for a boolean filter: 0 false, 1 true, 2 all. It starts at 2 (no filter);
 * each tap moves to the next state (2, 0, 1, 2 ...) and then calls the listener.
 */
public class SmartCheckBox extends View {

	public interface onCheckedChange {
		void onCheckClick(View view);
	}

	private final ThemeManager theme;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private int checkState = 2;
	private onCheckedChange checkListener;

	public SmartCheckBox(Context context, ThemeManager theme) {
		super(context);
		this.theme = theme;
		this.density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps 2 back to 0, so taps cycle 2, 0, 1, 2. The state changes and the box is
				// redrawn before the listener runs, so getCheckState in the callback already gives
				// the new state.
				checkState = (checkState + 1) % 3;
				invalidate();
				if (checkListener != null) {
					checkListener.onCheckClick(SmartCheckBox.this);
				}
			}
		});
	}

	public void setCheckListener(onCheckedChange listener) {
		this.checkListener = listener;
	}

	public int getCheckState() {
		return checkState;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 24 dp as the wanted size. resolveSize keeps it unless the parent asks for an exact or
		// smaller size; at density 3 that is 72 px.
		int size = Math.round(24 * density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	/**
	 * An empty box for false, a tick for true and a filled inner square for all, drawn on the row
	 * colour so the marks stay readable whatever the filter row behind shows.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Leaves 2 dp around the square, so the 2 dp stroke, half of it outside the edge, stays in
		// the view. A 72 px view at density 3 gives side 60 and left 6.
		float side = Math.min(getWidth(), getHeight()) - 4 * density;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		paint.setColor(theme.EvenRowColor);
		paint.setStyle(Style.FILL);
		canvas.drawRect(left, top, left + side, top + side, paint);
		paint.setColor(theme.NormalCellTextColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2 * density);
		canvas.drawRect(left, top, left + side, top + side, paint);
		if (checkState == 1) {
			// Tick points are fractions of side, so the mark scales with the box.
			canvas.drawLine(left + side * 0.2f, top + side * 0.5f, left + side * 0.42f, top + side * 0.75f, paint);
			canvas.drawLine(left + side * 0.42f, top + side * 0.75f, left + side * 0.8f, top + side * 0.25f, paint);
		} else if (checkState == 2) {
			// Only the style changes; the square keeps the border's text colour.
			paint.setStyle(Style.FILL);
			canvas.drawRect(left + side * 0.3f, top + side * 0.3f, left + side * 0.7f, top + side * 0.7f, paint);
		}
	}
}
