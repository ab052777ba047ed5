/*
 * Turns a list of Event objects into ListView rows built from event_row. getView reuses the
 * recycled row or inflates a new one, then fills the code, date, store and description fields.
 * Colors come from BaseActivity.getConfigColor, and the level picks a colored ball image. The
 * constructor keeps the caller's list itself rather than a copy, so later changes to it show once
 * the list view is refreshed.
 */
package com.norvotix.event;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.tools.BaseActivity;

import java.util.List;

public class EventAdapter extends BaseAdapter {
	private List<Event> items;
	private Context context;

	public EventAdapter(Context context, List<Event> items) {
		super();
		this.context = context;
		this.items = items;
    }
    public int getCount() { return items.size(); }
    public Object getItem(int position) { return items.get(position); }
    /**
     * The id is just the position, so it does not follow an event when the list changes.
     */
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
         
        // Only inflate when no recycled row is given; every field below is set on each call, so a
        // reused row shows nothing from its previous event.
        if (v == null) {
        	LayoutInflater li = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     	    v = li.inflate(R.layout.event_row, parent, false);
        }

		TextView evCode=(TextView) v.findViewById(R.id.evDate);
		evCode.setTextColor(BaseActivity.getConfigColor(R.color.colorTitleText));
		evCode.setBackgroundColor(BaseActivity.getConfigColor(R.color.colorTitleBack));

		TextView evEvent=(TextView) v.findViewById(R.id.evTextEvent);

		TextView lblEventDate= (TextView) v.findViewById(R.id.evCodeEvent);
		TextView lblStore= (TextView) v.findViewById(R.id.evStore);

		Event item = items.get(position);
		evCode.setText(item.getCode());
		lblEventDate.setText("Fecha: " + item.getEventDate());
		lblEventDate.setTypeface(null, Typeface.BOLD);

		lblStore.setText("Estación "+ item.getStore());
		lblStore.setTypeface(null, Typeface.BOLD);

		evEvent.setText(item.getEventDesc());
		evEvent.setTextColor(BaseActivity.getConfigColor(R.color.colorTextAlarm));
		evEvent.setTypeface(null, Typeface.BOLD);

		// Foto del nivel, nivel raiz
		ImageView evItem= (ImageView) v.findViewById(R.id.evItem);
		// Level "2" shows red, "1" yellow and any other string green; equals is called on the
		// level itself, so it must not be null.
		if (item.getLevel().equals("2")) {
			evItem.setImageResource(R.drawable.bolaroja);
		} else if (item.getLevel().equals("1")) {
			evItem.setImageResource(R.drawable.bolaamarilla);
		} else {
			evItem.setImageResource(R.drawable.bolaverde);
		}

        return v;
    }

}
