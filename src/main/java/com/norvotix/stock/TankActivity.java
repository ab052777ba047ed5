/*
 * Shows the detail of a single tank from values passed as intent extras. A green circular gauge is
 * filled with the gross volume (PC_TANK_VOLUME) as a percentage of capacity. Text fields show net
 * volume, gross volume, capacity and temperature as the original strings.
 */
package com.norvotix.stock;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.norvotix.R;
import com.norvotix.tools.BaseActivity;

public class TankActivity extends BaseActivity {
	boolean showSales=false;
	private ListView lv;
	String product;
	int finalHeight = 0;
	int finalWidth = 0;
	String store;
	String usr;
	String cpy;
	String pwd;
	String stemp;
	double volume;
	double capacity;
	String snetvolume;
	ImageView img2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_tank);		
		ActionBar actionBar = getActionBar();
		Bundle bundle = this.getIntent().getExtras();
		// Requires the launching intent to carry extras, since the bundle is used without a null
		// check.
		String title=bundle.getString("PC_TITLE");

		String scapacity=bundle.getString("PC_TANK_CAPACITY");					
		String svolume=bundle.getString("PC_TANK_VOLUME");
		String netVolume=bundle.getString("PC_TANK_NETVOLUME");
		String temperature=bundle.getString("PC_TANK_TEMP");
		bundle.getString("PC_PRODUCT");
		
    	// Same number conversion as the list adapter: "3.210,5" becomes "3210,5" and then
    	// "3210.5". The parsed values are used only for the gauge; the text fields below show the
    	// unconverted strings.
    	String volumeText=new String(svolume);
    	String capacityText=new String(scapacity);
    	volumeText=volumeText.replaceAll("\\.", "");
    	capacityText=capacityText.replaceAll("\\.", "");
    	volumeText=volumeText.replaceAll(",", "\\.");
    	capacityText=capacityText.replaceAll(",", "\\.");
    	
		volume=Float.parseFloat(volumeText);
		capacity=Float.parseFloat(capacityText);
		
		CircleProgress c=(CircleProgress) findViewById(R.id.circle_progress);
		c.setFinishedColor(Color.GREEN);
		// The percentage is truncated toward zero, with no clamp to 100 here. Example: 3210.5 over
		// capacity 10000 gives 32.105, which is shown as 32.
		c.setProgress((int)((volume/capacity)*100));
		
		actionBar.setTitle(title);

        TextView ssVolume = (TextView) findViewById(R.id.ssVolume);
        TextView ssTextVolume = (TextView) findViewById(R.id.ssTextVolume);
        TextView ssBrutVolume = (TextView) findViewById(R.id.ssBrutVolume);
        TextView ssTextBrutVolume = (TextView) findViewById(R.id.ssTextBrutVolume);
        TextView ssInfo = (TextView) findViewById(R.id.ssInfo);
        TextView ssTextInfo = (TextView) findViewById(R.id.ssTextInfo);
        TextView ssTextTemp = (TextView) findViewById(R.id.ssTextTemp);
        TextView ssTemp = (TextView) findViewById(R.id.ssTemp);


		ssTextVolume.setText("Volumen Neto");
		// Net volume is shown only as text and plays no part in the gauge.
		ssVolume.setText(netVolume);
		
		ssTextBrutVolume.setText("Volumen Bruto");
		ssBrutVolume.setText(svolume);
		ssInfo.setText(scapacity);
		ssTextInfo.setText("Capacidad");

		ssTemp.setText(temperature);
		ssTextTemp.setText("Temperatura");
	}

}
