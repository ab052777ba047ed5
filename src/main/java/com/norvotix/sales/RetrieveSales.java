/*
 * Loads instant sales per product from the StockStatusService SOAP web service and shows them in a
 * list with a totals footer. Before execute the caller sets the activity, progress dialog and
 * credentials, plus the store and page id if needed. doInBackground runs getInstantSales, which
 * fills list and the total fields. onPostExecute, on the UI thread, formats every number with the
 * regional formatter, builds the footer, attaches a SalesAdapter to the ListView at pageId and
 * dismisses the dialog. The static lastFooterView is shared by all instances, so each run can find
 * the footer an earlier run added.
 */
package com.norvotix.sales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pss.core.tools.PssLogger;
import pss.core.tools.formatters.JRegionalFormatterFactory;

public class RetrieveSales extends AsyncTask<String, Void, List<Sales>> {
	private final String NAMESPACE = Tools.WEBSERVICE+"/StockStatusService/";
	private final String URL = Tools.WEBSERVICE+"/StockStatusService.wsdl";
	private final String SOAP_ACTION = Tools.WEBSERVICE+"/StockStatusService/";
	private final String METHOD_NAME = "getInstantSalesByProduct";

	/**
	 * Static so the next task can remove the footer this one added instead of stacking a second
	 * one.
	 */
	protected static View lastFooterView;
	Activity activity;
	ProgressDialog pg=null;
	/**
	 * Defaults to the listSales view; setPageId must come before execute to fill another list.
	 */
	protected int pageId = R.id.listSales;
	String user;
	String password; 
	String company;
	String store;
	String tankSuction;
	String product;
	String totalSales;
	String totalVolume;
	String transactions;

	
	/**
	 * Slots 0, 1 and 2 receive the response code, message and sales total.
	 */
	String[] answer = new String[7];
	ArrayList<Sales> list = new ArrayList<Sales>();
	
	/**
	 * A null store means the request omits the store property and row parsing starts one index
	 * earlier.
	 */
	public RetrieveSales() {
		store=null;
	}
	
	public void setPageId(int id) {
		pageId = id;
	}
	
	public int getPageId() {
		return pageId;
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setProgressDialog(ProgressDialog pg) {
		this.pg = pg;
	}
	
	int type=0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getTotalSales(){
		return totalSales;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
	
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}

	
	public String getTankSuction() {
		return tankSuction;
	}

	public void setTankSuction(String tankSuction) {
		this.tankSuction = tankSuction;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	@Override
	protected List<Sales> doInBackground(String... params) {

		try {
			getInstantSales();
		} catch (Exception e) {
			e.printStackTrace();
			// Null is returned only if getInstantSales throws past its own handlers.
			return null;
		}
		

		return list;
	}
	
	public void getInstantSales() {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		 
		// The device serial from Tools is sent as the "mobile" property with each request.
		String mobile= Tools.getSerialNumber();

		request.addProperty("user", user);
		request.addProperty("password", password);
		request.addProperty("company", company);
		if (store != null) {
			request.addProperty("store", store);
		}
		request.addProperty("mobile", mobile );

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(URL);
		boolean callWebService=true;

		// Communication, parse or cast errors stop after the first try and keep whatever rows were
		// already added.
		while (callWebService) {
			try {
				transport.call(SOAP_ACTION + METHOD_NAME, envelope); 
				SoapObject response = (SoapObject) envelope.bodyIn;

				String rc = response.getProperty("response_code").toString();
				answer[0] = rc;
				answer[1] = response.getProperty("response_message").toString();
				answer[2] = response.getProperty("sales_total").toString();

				// These totals are read before the code is checked, so a response lacking any of
				// them throws, ends the call and adds no rows.
				this.totalVolume = response.getProperty("volume_total").toString();
				this.transactions = response.getProperty("transactions").toString();

				// getTotalSales and onPostExecute read the sales total from here.
				this.totalSales = this.answer[2];
				int cantidad=response.getPropertyCount();
				Sales[] sales= new Sales[cantidad];
	
				// Rows follow five header properties, or six when a store was sent. For example,
				// with a store and 9 properties, rows are read from indexes 6, 7 and 8, giving
				// three Sales.
				int init=5;
				
				if (store != null) {
					init=init+1;
				}

				if (rc.equals("00")) {
					for(int i=init;i<cantidad;i++){
						SoapObject row =(SoapObject)response.getProperty(i);
						Sales productSales= new Sales();
						productSales.setProductId(row.getProperty("product").toString());
						// The "#" prefix lets SalesAdapter pass this value straight to
						// Color.parseColor as a hex color.
						productSales.setProductColor("#"+row.getProperty("product_color").toString());
						productSales.setDescription(row.getProperty("product_desc").toString());

						productSales.setTransactions(row.getProperty("transactions").toString());
						productSales.setAmountAvg(row.getProperty("sale_average").toString());
						productSales.setAmount(row.getProperty("sale_amount").toString());
						productSales.setVolumeAvg(row.getProperty("volume_average").toString());
						productSales.setVolume(row.getProperty("volume").toString());

						list.add(productSales);
						sales[i]=productSales;
					}
				}
				callWebService=false;
			} catch (IOException e) {
				// Ante un error de comunicacion se termina la llamada
				callWebService=false;
				e.printStackTrace();
			} catch (Exception e) {
				callWebService=false;
				e.printStackTrace(); 
			}
		}

	}

	protected void onPostExecute(List<Sales> array) {
		// Runs on the UI thread; activity and pg are used without checks, so both must be set
		// before execute.
		ListView lv= (ListView) activity.findViewById(pageId);
		ArrayList<Sales> salesArray = new ArrayList<Sales>();

		View footerView=null;
		TextView salesTotalTextAmount, salesTotalAmount, salesTotalTextVolume,
				salesTotalVolume,salesTotalTextCount, salesTotalCount;

		// Despliega el footer con el total de ventas
		if(lv.getFooterViewsCount()==1)
		{
			footerView = lastFooterView;

			lv.removeFooterView(footerView);
		} else {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
					activity.LAYOUT_INFLATER_SERVICE );
			footerView = inflater.inflate(R.layout.sales_total_row, null, false);

			lastFooterView=footerView;
		}

		lv.addFooterView(footerView);
		salesTotalTextAmount=(TextView) footerView.findViewById(R.id.salesTotalTextAmount);
		salesTotalAmount=(TextView) footerView.findViewById(R.id.salesTotalAmount);
		salesTotalTextVolume=(TextView) footerView.findViewById(R.id.salesTotalTextVolume);
		salesTotalVolume=(TextView) footerView.findViewById(R.id.salesTotalVolume);
		salesTotalTextCount=(TextView) footerView.findViewById(R.id.salesTotalTextCount);
		salesTotalCount=(TextView) footerView.findViewById(R.id.salesTotalCount);

		salesTotalTextAmount.setText("Total Ventas");
		salesTotalTextVolume.setText("Total Volumen");
		salesTotalTextCount.setText("Total Despachos");

		// After every parse succeeds, total holds the sales total and becomes the base for each
		// row's percentage. A failure jumps to the log call and leaves the later footer fields
		// unset. Total is then 0.0 if the volume failed, or the volume if a later parse failed.
		double total =0.0;

		try {

			total = Double.parseDouble(this.totalVolume);

			salesTotalVolume.setText(
					JRegionalFormatterFactory.getRegionalFormatter().formatNumber(total,2));

			long totalTransactions  = Long.parseLong(this.transactions);

			salesTotalCount.setText(
					JRegionalFormatterFactory.getRegionalFormatter().formatNumber(totalTransactions));

			total = Double.parseDouble(this.getTotalSales());

			salesTotalAmount.setText("$"+
					JRegionalFormatterFactory.getRegionalFormatter().formatNumber(total,2));

		} catch (Exception ex)
		{
			PssLogger.logError("Error!!");
		}

		// Each row is copied into a new Sales holding display strings. Amounts get a "$" prefix
		// and two decimals, and SalesAdapter strips these formats again to compute its arc. A
		// parse failure leaves that row's remaining numbers null, but the row is still added.
		for(int i=0;i<array.size();i++) {
			Sales p=array.get(i);
			Sales s= new Sales();

			s.setDescription(p.getDescription());
			s.setProductColor(p.getProductColor());
			try {
				double vol =Double.parseDouble(p.getVolume());
				s.setVolume(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(vol,2));
				double volavg=Double.parseDouble(p.getVolumeAvg());
				s.setVolumeAvg(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(volavg,2));
				double amount=Double.parseDouble(p.getAmount());
				s.setAmount("$"+JRegionalFormatterFactory.getRegionalFormatter().formatNumber(amount,2));
				double amountavg=Double.parseDouble(p.getAmountAvg());
				s.setAmountAvg("$"+JRegionalFormatterFactory.getRegionalFormatter().formatNumber(amountavg,2));
				long transactions =Long.parseLong(p.getTransactions());
				s.setTransactions(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(transactions));

			} catch (Exception ex) {
			}
			salesArray.add(s);
		}

		// The total is set before setAdapter, so the first getView calls already see it.
		SalesAdapter adapter = new SalesAdapter(activity, salesArray);
		adapter.setTotalSales(total);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
			
		// The dialog closes only after the list and footer are in place.
		pg.dismiss();
	}

}
