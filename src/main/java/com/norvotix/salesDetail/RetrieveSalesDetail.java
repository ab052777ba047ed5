/*
 * Calls the SOAP method getLastPumpSales in the background with user, password, company and store,
 * and groups the returned transactions by pump into an ordered map. Callers must set the inputs,
 * the activity and the progress dialog before execute: the background step reads the inputs, and
 * onPostExecute needs the activity's list view and dismisses the dialog. On the UI thread,
 * onPostExecute orders the pumps by number, makes display copies with ppu, amount and volume
 * formatted, and binds them to a SalesDetailAdapter. The list field is one reused map, cleared on
 * each call that gets a response.
 */
package com.norvotix.salesDetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ExpandableListView;

import com.norvotix.R;
import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pss.core.tools.PssLogger;
import pss.core.tools.collections.JCollectionFactory;
import pss.core.tools.collections.JIterator;
import pss.core.tools.collections.JOrderedMap;
import pss.core.tools.formatters.JRegionalFormatterFactory;

public class RetrieveSalesDetail  extends AsyncTask<String,Void,JOrderedMap<String,ArrayList<SalesDetail>>> {
	private final String NAMESPACE = Tools.WEBSERVICE+"/GpsFleetService/";
	private final String URL = Tools.WEBSERVICE+"/GpsFleetService.wsdl";
	/**
	 * The SOAP action sent is this prefix followed by METHOD_NAME, as built in getSalesDetails.
	 */
	private final String SOAP_ACTION = Tools.WEBSERVICE+"/GpsFleetService/";
	private final String METHOD_NAME = "getLastPumpSales";
	 ProgressDialog pg = null;
	// inputs
	String user;
	String password;
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the totalSales
	 */
	public String getTotalSales() {
		return totalSales;
	}

	String company;
	String tankSuction;
	String totalSales;
	

	/**
	 * @return the tankSuction
	 */
	public String getTankSuction() {
		return tankSuction;
	}

	/**
	 * @param tankSuction the tankSuction to set
	 */
	public void setTankSuction(String tankSuction) {
		this.tankSuction = tankSuction;
	}

	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	String product;
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return the store
	 */
	public String getStore() {
		return store;
	}

	/**
	 * @param store the store to set
	 */
	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	int type;
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Only slot 0 is written in this class, with the service's response_code.
	 */
	String[] answer = new String[7];
	
	Activity activity;
	
	/**
	 * Maps pump text to that pump's transactions in arrival order; doInBackground returns this
	 * same instance, so each run clears and refills it rather than building a new map.
	 */
	JOrderedMap<String,ArrayList<SalesDetail>> list = JCollectionFactory.createOrderedMap();

	public Activity getActivity() {
		return activity;
	}
	public void setProgressDialog(ProgressDialog pg) {
		this.pg = pg;
	}

	/**
	 * @return the type
	 */

	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */

	public void setType(int type) {
		this.type = type;
	}

	String store=null;
	/**
	 * The params are not read; all inputs come from the setters. Failures of the call itself are
	 * caught inside getSalesDetails, so those still end here returning list with whatever it
	 * holds.
	 */
	protected JOrderedMap<String,ArrayList<SalesDetail>> doInBackground(String... params) {
		try {
			getSalesDetails();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public void getSalesDetails() {
		SoapObject request = new SoapObject(
				this.NAMESPACE, this.METHOD_NAME);
		
		request.addProperty("user", this.user);
		request.addProperty("password", this.password);
		request.addProperty("company",this.company);
		request.addProperty("store",this.store);
		
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(this.URL);
		// Every path through the loop body sets flag to 0, so the body runs exactly once.
		int flag = 1;
		// a network error or any other error gives up
		while (flag!=0) {
			try {
				
				transport.call(this.SOAP_ACTION + this.METHOD_NAME,envelope);
				// A body that is not a SoapObject makes this cast throw, which the generic catch
				// below handles.
				SoapObject response = (SoapObject) envelope.bodyIn;
				
				String responseCode = response.getProperty("response_code").toString();
				
				
				this.answer[0] = responseCode;
				SalesDetail obj;
				ArrayList<SalesDetail> listElements;
				
				// Clearing happens only after a response arrived, so if the call throws, the
				// previous contents of list stay in place.
				list.removeAllElements();
				int count = response.getPropertyCount();
				SalesDetail[] salesDetail = new SalesDetail[count];
				// Any code other than "00" leaves list empty, with the code kept in answer[0].
				if (responseCode.equals("00")){
					// Index 0 is skipped; every property from 1 up is cast to a SoapObject holding
					// one transaction.
					for (int i = 1; i < count; i++) {
						
						SoapObject soapTransaction  = (SoapObject) response.getProperty(i);
						obj = new SalesDetail();
						
						// These seven fields are stored as their raw toString text with no check
						// for absent values.
						obj.setProductId(soapTransaction.getProperty("product").toString());
						obj.setProduct(soapTransaction.getProperty("product_desc").toString());
						obj.setDate(soapTransaction.getProperty("trx_date").toString());
						obj.setVolume(soapTransaction.getProperty("volume").toString());
						obj.setAmount(soapTransaction.getProperty("amount").toString());
						obj.setHose(soapTransaction.getProperty("hose").toString());
						obj.setPump(soapTransaction.getProperty("pump").toString());
						
						String ppu = soapTransaction.getProperty("ppu").toString();
						// Text starting with "anytype" in any case, such as anyType{}, counts as
						// absent and leaves the field null; the same test guards vehicle, plate
						// and both payment fields.
						if (!ppu.toLowerCase().startsWith("anytype"))
							obj.setPpu(ppu);
						String vehicle = soapTransaction.getProperty("vehicle").toString();
						if (!vehicle.toLowerCase().startsWith("anytype"))
							obj.setVehicle(vehicle);
						String plate = soapTransaction.getProperty("plate").toString();
						if (!plate.toLowerCase().startsWith("anytype"))
							obj.setPlate(plate);
						
						
						String paymentMethod = soapTransaction.getProperty("payment_type").toString();
						if (!paymentMethod.toLowerCase().startsWith("anytype"))
							obj.setPaymentMethod(paymentMethod);
						
						String paymentId = soapTransaction.getProperty("payment_id").toString();
						if (!paymentId.toLowerCase().startsWith("anytype"))
							obj.setPaymentId(paymentId);
						
						
						// The first transaction seen for a pump creates its list, so keys follow
						// order of first appearance and each list keeps arrival order.
						listElements = list.getElement(obj.getPump()); 
						PssLogger.logDebug("Dispenser:" + obj.getPump());
						
						if (listElements == null) {
							listElements = new ArrayList<SalesDetail>();
							list.addElement(obj.getPump(), listElements);
							
						}
						listElements.add(obj);
						


					}
				}
				flag = 0;
			} catch (IOException ioException) {
				ioException.printStackTrace();
				flag = 0;
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				flag = 0;
			}

		}
	}
	
	@Override
	protected void onPostExecute(JOrderedMap<String,ArrayList<SalesDetail>> trxs) {
	
		// Runs on the UI thread; activity and pg must already be set.
		ExpandableListView el = (ExpandableListView) activity.findViewById(R.id.listSalesDetail);
		
		
		JOrderedMap<String,ArrayList<SalesDetail>> pumpList=JCollectionFactory.createOrderedMap(); 
			
		ArrayList<Dispenser> dispenserList = new ArrayList<Dispenser>();
			
		JIterator<String> dispensers = trxs.getKeyIterator();
		int index=0;
		// Every key must parse as an int or parseInt throws; sorting numerically turns keys "10",
		// "2", "7" into 2, 7, 10 instead of text order.
		int[] dispenserIntVec = new int[trxs.size()];
		
		while (dispensers.hasMoreElements()){
			String dispenser = dispensers.nextElement();
			
			dispenserIntVec[index]=Integer.parseInt(dispenser);
			index++;
		}	
		Arrays.sort(dispenserIntVec);

		for (int j=0;j<trxs.size();j++){
			Dispenser obj = new Dispenser();
			// Text is rebuilt from the parsed int, so it matches a key in trxs only when the pump
			// text is already plain decimal, like "7".
			obj.setDispenser(""+dispenserIntVec[j]);
			dispenserList.add(obj);
			

			ArrayList<SalesDetail> trxListA=trxs.getElement(""+dispenserIntVec[j]);
			
			for (int i=0;i<trxListA.size();i++) {
				SalesDetail trx = trxListA.get(i);
				// A separate display copy keeps the raw strings in list unformatted.
				SalesDetail trxTemp = new SalesDetail();
				
				trxTemp.setDate(trx.getDate());
				trxTemp.setProduct(trx.getProduct());
				trxTemp.updateMaxLength(trxTemp.getProduct().length()); //keep product name maximum length for the display format
				trxTemp.setVehicle(trx.getVehicle());
				trxTemp.setPlate(trx.getPlate());
				// The payment id is copied only when a payment method exists, so a lone id is
				// dropped.
				if(trx.getPaymentMethod()!=null){
					trxTemp.setPaymentId(trx.getPaymentId());
					trxTemp.setPaymentMethod(trx.getPaymentMethod());
				}
				// Unformatted first (a missing ppu as empty), so no field is left null for
				// getChildView's trim().
				trxTemp.setPpu(trx.getPpu()==null?"":trx.getPpu());
				trxTemp.setAmount(trx.getAmount());
				trxTemp.setVolume(trx.getVolume());
				try {
					// Example: ppu "123.4567" becomes "$123.457", rounded to 3 decimals with the
					// regional formatter. If any of the three values fails to parse, that field
					// and the ones after it keep their unformatted text.
					trxTemp.setPpu("$"+JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(trx.getPpu()),3));
					trxTemp.setAmount("$"+JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(trx.getAmount()),2));
					trxTemp.setVolume(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(trx.getVolume()),2));
				}
				catch (Exception e) {
					// do nothing.
				}
				// Pump is copied last and used as the regrouping key, so pumpList gets the same
				// groups as trxs but holds the formatted copies.
				trxTemp.setPump(trx.getPump());

				ArrayList<SalesDetail> trxList = pumpList.getElement(trxTemp.getPump());
				PssLogger.logDebug("Dispenser:" + trxTemp.getPump());
				if (trxList == null) {
					trxList = new ArrayList<SalesDetail>();
					pumpList.addElement(trxTemp.getPump(), trxList);
					
				}
				trxList.add(trxTemp);
			}
			
		}
		
		
		// dispenserList decides the group order (ascending pump number), and pumpList holds each pump's
		// transactions in the order they arrived.
		el.setAdapter(new SalesDetailAdapter(activity, dispenserList, pumpList));

		// The adapter is read back from the view to refresh it.
		SalesDetailAdapter dAdapter =(SalesDetailAdapter)el.getExpandableListAdapter();
		dAdapter.notifyDataSetChanged();
		// Dismissed only after binding; a null pg would throw here.
		pg.dismiss();
		
	}
	

}
