/*
 * Backs an expandable list where each group is one Dispenser from items, in list order, and each
 * child is a SalesDetail from trxs under that dispenser's text key. Every lookup goes from
 * position to items, to the dispenser string, to the list in trxs, to the child, so items and trxs
 * must agree on keys. A new view is inflated on each call, and child rows hide the vehicle, plate
 * and payment rows when those values are absent. Group and child ids are numbers parsed from
 * dispenser, pump and date text.
 */
package com.norvotix.salesDetail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.stock.StockActivity;

import java.util.ArrayList;

import pss.core.tools.collections.JOrderedMap;

public class SalesDetailAdapter extends BaseExpandableListAdapter {
	 private ArrayList<Dispenser> items;
	 private LayoutInflater inflater;
	 float screenWidth;
	 private Context context;
     JOrderedMap<String,ArrayList<SalesDetail>> trxs;

	    public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		
		/**
		 * Keeps the passed list and map by reference; context is used only to get the inflater and
		 * is not stored in the context field.
		 */
		public SalesDetailAdapter(Context context, ArrayList<Dispenser> items ,JOrderedMap<String,ArrayList<SalesDetail>> trxs) {
	        this.items = items;
	        this.trxs = trxs;
	        inflater = LayoutInflater.from(context);
	    }

		@Override
		public boolean areAllItemsEnabled() {
			
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String p = items.get(groupPosition).getDispenser();
			ArrayList<SalesDetail> trxList = trxs.getElement(p);

			// Unlike getChildrenCount, there is no null check here, so the group's key must be
			// present in trxs.
			return trxList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			String p = items.get(groupPosition).getDispenser();
			ArrayList<SalesDetail> el = trxs.getElement(p);
			SalesDetail trx = el.get(childPosition);
			// The id is the pump text followed by the date with spaces, dashes and colons removed;
			// pump "3" with date text "12-34 56:78" gives 3123456 78 without the space, that is
			// 312345678. Any other non-digit left in the date, or a result beyond the long range,
			// makes parseLong throw.
			return Long.parseLong(trx.getPump()+trx.getDate().replaceAll(" ","").replaceAll("-","").replaceAll(":", ""));
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// convertView is replaced by a fresh inflation every time, so each field below
				// starts from the layout's defaults.
				convertView = inflater.inflate(R.layout.sales_detail_row, parent, false);
		
			Dispenser disp =items.get(groupPosition);
			String p = disp.getDispenser();
			ArrayList<SalesDetail> trxVector = trxs.getElement(p);
			
			SalesDetail trx = trxVector.get(childPosition);
			
			// Assign Styles and Values
			
			TextView sdDate = (TextView)convertView.findViewById(R.id.sdDate);
			sdDate.setTextColor(StockActivity.getConfigColor(R.color.colorTitleText));
			sdDate.setBackgroundColor(StockActivity.getConfigColor(R.color.colorTitleBack));
			TextView sdTextDate = (TextView)convertView.findViewById(R.id.sdTextDate);
			sdTextDate.setTextColor(StockActivity.getConfigColor(R.color.colorTitleText));
			sdTextDate.setBackgroundColor(StockActivity.getConfigColor(R.color.colorTitleBack));
			sdTextDate.setText("Fecha");
			
			// trim() needs date, amount, product, volume and ppu to be non-null;
			// RetrieveSalesDetail fills the first four from service text and sets ppu to at least
			// an empty string.
			sdDate.setText(trx.getDate().trim());
			
			
			TextView sdTextAmount = (TextView)convertView.findViewById(R.id.sdTextAmount);
			sdTextAmount.setText("Monto");
			
			TextView sdAmount = (TextView)convertView.findViewById(R.id.sdAmount);
						
			sdAmount.setText(trx.getAmount().trim());
			
			
			TextView sdTextProduct = (TextView)convertView.findViewById(R.id.sdTextProduct);
			sdTextProduct.setText("Producto");
			
			TextView sdProduct = (TextView)convertView.findViewById(R.id.sdProduct);
			
			sdProduct.setText(trx.getProduct().trim());
			
			TextView sdTextVolume = (TextView)convertView.findViewById(R.id.sdTextVolume);
			sdTextVolume.setText("Volumen");
			
			TextView sdVolume = (TextView)convertView.findViewById(R.id.sdVolume);
			
			sdVolume.setText(trx.getVolume().trim());
			
		
			TextView PPU = (TextView)convertView.findViewById(R.id.sdTextPPU);
			PPU.setText("PPU");
			
			PPU = (TextView)convertView.findViewById(R.id.sdPPU);
			
			PPU.setText(trx.getPpu().trim());
			////////////////// Driver Data
			if(trx.getVehicle()!=null){
				TableRow tv = (TableRow)convertView.findViewById(R.id.sdRowVehicle);
				TextView sdVehicle = (TextView)convertView.findViewById(R.id.sdVehicle);
				TextView sdTextVehicle = (TextView)convertView.findViewById(R.id.sdTextVehicle);
				
				sdVehicle.setText(trx.getVehicle());
				sdTextVehicle.setText("Vehículo");
				tv.setVisibility(View.VISIBLE);
				
			}else{
				TableRow tv = (TableRow)convertView.findViewById(R.id.sdRowVehicle);
				tv.setVisibility(View.GONE);
			}
			
			if(trx.getPlate()!=null){
				TableRow tp = (TableRow)convertView.findViewById(R.id.sdRowPlate);
				TextView sdPlate = (TextView)convertView.findViewById(R.id.sdPlate);
				TextView sdTextPlate = (TextView)convertView.findViewById(R.id.sdTextPlate);
				
				sdPlate.setText(trx.getPlate());
				sdTextPlate.setText("Patente");
				tp.setVisibility(View.VISIBLE);
				
			}else{
				TableRow tp = (TableRow)convertView.findViewById(R.id.sdRowPlate);
				tp.setVisibility(View.GONE);
			}
			///PAYMENT METHOD
			
			TextView sdPaymentMethod = (TextView)convertView.findViewById(R.id.sdPaymentMethod);
			TextView sdTextPaymentMethod = (TextView)convertView.findViewById(R.id.sdTextPaymentMethod);
			sdTextPaymentMethod.setText("Metodo Pago");
			
			TableRow tr = (TableRow)convertView.findViewById(R.id.sdRowPaymentMethod);
			
			// The payment row appears only when both method and id are non-null, and is then drawn
			// with green background and white text.
			if(trx.getPaymentMethod()!=null && trx.getPaymentId() !=null ){
				sdPaymentMethod.setText(trx.getPaymentMethod()+" - "+trx.getPaymentId());
				int color = Color.parseColor("#006600");
				sdPaymentMethod.setBackgroundColor(color);
				sdPaymentMethod.setTextColor(Color.WHITE);
				sdTextPaymentMethod.setBackgroundColor(color);
				sdTextPaymentMethod.setTextColor(Color.WHITE);
				tr.setBackgroundColor(color);
				tr.setVisibility(View.VISIBLE);
				
			}else{
				sdPaymentMethod.setText("");
				
				tr.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String p = items.get(groupPosition).getDispenser();
			ArrayList<SalesDetail> el = trxs.getElement(p);
			
			// A dispenser with no entry in trxs reports zero children rather than throwing.
			return (el==null?0:el.size());
		}

		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			Dispenser dispenser = items.get(groupPosition);
			
			// Dispenser text must be numeric; those built by RetrieveSalesDetail from sorted ints
			// always are.
			return Long.parseLong(dispenser.getDispenser());
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
				convertView = inflater.inflate(R.layout.dispenser_row, parent, false);
			  TextView title = (TextView)convertView.findViewById(R.id.dispTitle);
			  Dispenser d = items.get(groupPosition);
			  
			  // The count comes from getChildrenCount, so the title matches the number of child
			  // rows.
			  int cantidad = getChildrenCount(groupPosition);
	          title.setText("Surtidor " + d.getDispenser()+" ("+cantidad+")");

	          ImageView img = (ImageView)convertView.findViewById(R.id.imageDispenser);
	          img.setImageResource(R.drawable.dispenser2);
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			
			// Ids are derived from the data, so two transactions at the same pump with the same
			// date text share an id.
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}


		@Override
		public boolean isEmpty() {
			// Only a null items list counts as empty; an empty non-null list returns false.
			if (items==null)
				return true;
			else
				return false;
		}
}
