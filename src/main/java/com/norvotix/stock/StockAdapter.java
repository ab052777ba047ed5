/*
 * Adapts a list of Stock entries to list rows. Each row shows description, net and gross volume,
 * capacity and temperature, plus water and last-read rows when water data exists, and a circular
 * gauge filled to volume as a percentage of capacity. A shared preference decides whether the
 * gauge uses net or gross volume. Recycled row views are reused, and every field or visibility is
 * rewritten on each call.
 */
package com.norvotix.stock;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.norvotix.MainActivity;
import com.norvotix.R;

import java.util.List;

import pss.core.tools.collections.JCollectionFactory;
import pss.core.tools.collections.JMap;

public class StockAdapter extends BaseAdapter {
	private List<Stock> items;
	private JMap<String,Integer> prodColors=null;
	private Context context;
	public StockAdapter(Context context, List<Stock> list) {
		prodColors=JCollectionFactory.createMap(4);
		this.context = context;
		this.items = list;		
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	/**
	 * Uses the row position as the item id.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View rView = convertView;
		int newProg=0;
		float vol=0.0f;
		float cap=0.0f;

		// Inflates a row only when there is no recycled view to reuse.
		if (rView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rView = inflater.inflate(R.layout.stock_row, viewGroup, false);
		}
		
		TextView ssProduct = (TextView) rView.findViewById(R.id.srProduct);
		TextView ssVolume = (TextView) rView.findViewById(R.id.srVolume);
		TextView ssTextVolume = (TextView) rView.findViewById(R.id.srTextVolume);
		TextView ssBrutVolume = (TextView) rView.findViewById(R.id.srBrutVolume);
		TextView ssTextBrutVolume = (TextView) rView.findViewById(R.id.srTextBrutVolume);
		TextView ssInfo = (TextView) rView.findViewById(R.id.srInfo);
		TextView ssTextInfo = (TextView) rView.findViewById(R.id.srTextInfo);
		TextView ssTextTemp = (TextView) rView.findViewById(R.id.srTextTemp);
		TextView ssTemp = (TextView) rView.findViewById(R.id.srTemp);

		Stock sp = items.get(i);
		ssProduct.setText(sp.getDescription());
		ssProduct.setTextColor(StockActivity.getConfigColor(R.color.colorTitleText));
		ssProduct.setBackgroundColor(StockActivity.getConfigColor(R.color.colorTitleBack));
		ssTextVolume.setText("Volumen Neto");
		// Volume strings are trimmed for display, but capacity and temperature are shown exactly
		// as stored.
		ssVolume.setText(sp.getVolume().trim());

		ssTextBrutVolume.setText("Volumen Bruto");
		ssBrutVolume.setText(sp.getBrutVolume().trim());
		ssInfo.setText(sp.getCapacity());
		ssTextInfo.setText("Capacidad");
		ssTemp.setText(sp.getTemp());
		ssTextTemp.setText("Temperatura");
		
		// Water and last-read rows only apply when water data is present. Otherwise both table
		// rows are hidden; a reused row that has water data shows them again.
		if (sp.getWater()!=null){
			rView.findViewById(R.id.tableRow3).setVisibility(View.VISIBLE);
			rView.findViewById(R.id.tableRow6).setVisibility(View.VISIBLE);
			TextView ssWaterVolume = (TextView) rView.findViewById(R.id.srWaterVolume);
			TextView ssTextWaterVolume = (TextView) rView.findViewById(R.id.srTextWaterVolume);
			ssWaterVolume.setText(sp.getWater());
			ssTextWaterVolume.setText("Agua");
			TextView ssLastRead = (TextView) rView.findViewById(R.id.srLastRead);
			TextView ssTextLastRead = (TextView) rView.findViewById(R.id.srTextLastRead);
			ssLastRead.setText(sp.getLastRead());
			ssLastRead.setBackgroundColor(Color.parseColor((sp.getLastReadColor())));
			ssLastRead.setTextColor(Color.WHITE);
			ssTextLastRead.setText("Lectura");		
		}else{
			TableRow tr=(TableRow) rView.findViewById(R.id.tableRow3);
			tr.setVisibility(View.GONE);
			tr=(TableRow) rView.findViewById(R.id.tableRow6);
			tr.setVisibility(View.GONE);
		}
		// Read for every row, so a changed preference applies to the next rows drawn without
		// rebuilding the adapter.
		boolean hasToUseBrut=PreferenceManager.getDefaultSharedPreferences(MainActivity.getActivity()).getBoolean("hasToUseStockBrut", false);

		//Format the Strings to get the fields.
		String capacityText=new String(sp.getCapacity());
    	String volumeText;
    	if (!hasToUseBrut){
    		volumeText=new String(sp.getVolume());
    	}else{
    		volumeText=new String(sp.getBrutVolume());
    	}
    	// Converts numbers that use "." for thousands and "," for decimals into Java form. Dots
    	// must be removed before commas become dots; otherwise the new decimal point would be
    	// stripped as well. Example: "12.345,6" becomes "12345,6" and then "12345.6".
    	volumeText=volumeText.replaceAll("\\.", "");
    	capacityText=capacityText.replaceAll("\\.", "");
    	volumeText=volumeText.replaceAll(",", "\\.");
    	capacityText=capacityText.replaceAll(",", "\\.");
    	// Float.parseFloat throws NumberFormatException on text left unparseable after the
    	// conversion, for example an empty volume.
    	vol=Float.parseFloat(volumeText);
    	cap=Float.parseFloat(capacityText);
		
    	CircleProgress c;
    	c=(CircleProgress) rView.findViewById(R.id.circle_progress);
		// The finished color falls back to the gauge's default when the stock color string cannot
		// be parsed.
		c.setUnfinishedColor(Color.DKGRAY);
		try{
			c.setFinishedColor(Color.parseColor(sp.getColor()));
		}catch(Exception e){
			// keep the default color when the stored one can't be parsed
		}
		// With zero or negative capacity the gauge stays at 0 rather than dividing. Example:
		// volume 7500 and capacity 10000 give (7500/10000)*100 = 75.
		if (cap>0){
			newProg=(int)((vol/cap)*100f);
		}
		// An overfilled tank is clamped so the gauge never exceeds 100; for instance volume 10500
		// over capacity 10000 would give 105.
		if (newProg>100){
			newProg=100;
		}
			
		c.setProgress(newProg);		

		return rView;
	}
	

}
