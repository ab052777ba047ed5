/*
 * Supplies a Spinner with plain TextView rows built from a caller-owned list, showing each item's
 * toString and taking text style from a ThemeManager. The closed view uses the theme's spinner
 * item colour and normal cell text size, while drop-down rows set only the size. The list is held
 * by reference and is not copied.
 */
package bg.melnonex.smartcontrols.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import bg.melnonex.smartcontrols.grid.components.ThemeManager;

import java.util.ArrayList;

final class SpinnerItemAdapter implements SpinnerAdapter {

	private ThemeManager theme;
	private ArrayList<Object> items;
	private Context context;
	
	public SpinnerItemAdapter(Context context,ArrayList<Object> items,ThemeManager theme){
		this.context = context;
		this.items = items;
		this.theme = theme;
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every item reports id 0, and hasStableIds is false, so entries are identified by position
	 * rather than by id.
	 */
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused on the assumption that it is a TextView. A null item makes
		// toString throw.
		if(convertView == null)
			convertView = new TextView(context);
		TextView textView = ((TextView)convertView);
		textView.setText(getItem(position).toString());
		textView.setTextColor(theme.SpinnerItemsColor);
		textView.setTextSize(theme.NormalCellTextSize);
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isEmpty() {
		return items.size() == 0;
	}

	/**
	 * Observers are not stored, so no change notification is sent for the list.
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public final View getDropDownView(int position, View convertView,ViewGroup parent) {
		if(convertView == null)
			convertView = new TextView(context);
		TextView textView = ((TextView)convertView);
		textView.setText(getItem(position).toString());
		textView.setTextSize(theme.NormalCellTextSize);
		return convertView;
	}

}
