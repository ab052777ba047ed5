/*
 * Renders each Sales as a sales_row view showing the preformatted strings RetrieveSales prepared,
 * plus an arc giving the row's amount as a percentage of totalSales. RetrieveSales calls
 * setTotalSales before attaching the adapter, so every row computes against the same total.
 * Strings are shown exactly as given.
 */
package com.norvotix.sales;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.norvotix.R;
import com.norvotix.stock.StockActivity;

import java.util.List;

import pss.core.tools.JTools;

public class SalesAdapter extends BaseAdapter {
	private List<Sales> items;
	private Context context;

	/**
	 * The base for the arc percentage; zero or less keeps every arc at 0.
	 */
	private double totalSales;

	public double getTotalSales() {
		return totalSales;
	}

	public void setTotalSales(double totalSales) {
		this.totalSales = totalSales;
	}

	public SalesAdapter(Context context, List<Sales> items) {
		super();
		this.context = context;
		this.items = items;
    }
    public int getCount() { return items.size(); }
    public Object getItem(int position) { return items.get(position); }
    /**
     * The id is just the position, so it does not follow a row when the list changes.
     */
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
         
        // Only inflate when no recycled row is given; every field below is set again on each call.
        if (v == null) {
        	LayoutInflater li = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     	    v = li.inflate(R.layout.sales_row, parent, false);
        }
			
		TextView saProduct=(TextView) v.findViewById(R.id.saProduct);
		saProduct.setTextColor(StockActivity.getConfigColor(R.color.colorTitleText));
		saProduct.setBackgroundColor(StockActivity.getConfigColor(R.color.colorTitleBack));

		TextView saAmount= (TextView) v.findViewById(R.id.saAmount);
		TextView saTextAmount= (TextView) v.findViewById(R.id.saTextAmount);
		TextView saAmountAvg= (TextView) v.findViewById(R.id.saAmountAvg);
		TextView saTextAmountAvg= (TextView) v.findViewById(R.id.saTextAmountAvg);

		TextView saVolume= (TextView) v.findViewById(R.id.saVolume);
		TextView saTextVolume= (TextView) v.findViewById(R.id.saTextVolume);
		TextView saVolumeAvg= (TextView) v.findViewById(R.id.saVolumeAvg);
		TextView saTextVolumeAvg= (TextView) v.findViewById(R.id.saTextVolumeAvg);

		TextView saTransactions= (TextView) v.findViewById(R.id.saTransactions);
		TextView saTextTransactions= (TextView) v.findViewById(R.id.saTextTransactions);

		Sales item = items.get(position);
		saProduct.setText(item.getDescription());

		saTextVolume.setText("Volumen");
		saVolume.setText(item.getVolume());

		saTextVolumeAvg.setText("Volumen Promedio");
		saVolumeAvg.setText(item.getVolumeAvg());

		saTextAmount.setText("Ventas");
		saAmount.setText(item.getAmount());

		saTextAmountAvg.setText("Venta Promedio");
		saAmountAvg.setText(item.getAmountAvg());

		saTransactions.setText(item.getTransactions());

		saTextTransactions.setText("Despachos");

		ArcProgress	arcProgress = (ArcProgress) v.findViewById(R.id.donut_progress);

		arcProgress.setUnfinishedStrokeColor(android.graphics.Color.WHITE);
		arcProgress.setTextColor(android.graphics.Color.BLACK);

		float progressValue =0;

		try {

			// Expects a string like "#RRGGBB"; a null or invalid color leaves the arc's finished
			// color unchanged.
			int color = Color.parseColor(item.getProductColor());

			arcProgress.setFinishedStrokeColor(color);
		} catch (Exception ex){}

		// A row whose numbers did not parse has no amount and keeps the arc at 0.
		if (totalSales>0 && item.getAmount()!=null) {

			// Undoes the display format, e.g. "$1.234,50" → drop dots "$1234,50" → drop "$"
			// "1234,50" → comma to dot "1234.50" → 1234.5. This relies on dots as thousands
			// separators and a comma as the decimal mark.
			double amount = Double.parseDouble((new String(item.getAmount())).replaceAll("\\.","")
					.replaceAll("\\$","")
					.replaceAll(",","."));

			// For example 1234.5 / 4938 = 0.25, then ×100 gives 25.0; JTools.forceRd rounds it to
			// two decimals.
			double dif = amount/totalSales;

			dif=dif*100;
			dif = JTools.forceRd(dif,2);

			progressValue = (float) dif;
		}

		// The value is capped at 100, then truncated by the int cast, so 25.99 draws as 25.
		progressValue = (progressValue>100?100:progressValue);

		arcProgress.setProgress((int) progressValue);

        return v;
    }

}
