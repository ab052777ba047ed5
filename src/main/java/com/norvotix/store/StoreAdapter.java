/*
 * Feeds a list of Store objects to an Android list view, one row per store built from the list_row
 * layout, showing the store title in the configured store-item colour and a status image. The list
 * is kept by reference, so getCount and getView read its current contents on each call.
 */
package com.norvotix.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.tools.BaseActivity;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private Context context;
    private List<Store> items;

    public StoreAdapter(Context context, List<Store> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflation happens only when the list view supplies none.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_row, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.tvTitle);
        Store store = items.get(position);

        title.setText(store.getTitle());
        title.setTextColor(BaseActivity.getConfigColor(R.color.colorStoresItems));

        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivItem);

        // The first matching check decides the image, so a store where isSondaOffline holds gets
        // bolanaranja even if isOnline is also true, and one matching none gets bolaroja.
        if (store.isSondaOffline())
            imageView.setImageResource(R.drawable.bolanaranja);
        else if (store.isOnline())
            imageView.setImageResource(R.drawable.bolaverde);
        else if (store.isPartialOnline())
            imageView.setImageResource(R.drawable.bolaamarilla);
        else
            imageView.setImageResource(R.drawable.bolaroja);

        return convertView;
    }
}
