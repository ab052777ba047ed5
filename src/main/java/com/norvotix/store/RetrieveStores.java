/*
 * Fetches the company's store list from the getStores SOAP operation on a background thread and
 * returns it as Store objects. setContext must be called before execute, because getStores reads
 * the company, user name and password from the default shared preferences through ct. It also
 * casts ct to an Activity to put the company description in the action bar. doInBackground runs
 * getStores, which fills the list field, and returns that list. getStores catches failures of the
 * call itself, so a failed request yields whatever was added before the failure rather than null.
 */
package com.norvotix.store;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetrieveStores extends AsyncTask<String, Void, List<Store>> {
	private final String NAMESPACE = Tools.WEBSERVICE + "/CommonInfoService/";
	private final String URL = Tools.WEBSERVICE + "/CommonInfoService.wsdl";
	private final String SOAP_ACTION = Tools.WEBSERVICE + "/CommonInfoService/";
	private final String METHOD_NAME = "getStores";

	Context ct;

	String user;
	String password;
	String company;
	String store;
	String tankSuction;
	String product;

	/**
	 * Slots 0 to 2 receive the response code, message and company description; getStores writes no
	 * other index.
	 */
	String[] answer = new String[7];

	/**
	 * Never cleared, so each getStores call appends to the stores already held.
	 */
	ArrayList<Store> list = new ArrayList<>();

	public String getUser() {
		return user;
	}

	/**
	 * getStores overwrites user, password and company from shared preferences before sending, so
	 * values given through these setters do not reach the request.
	 */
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
	protected List<Store> doInBackground(String... arg0) {
		try
		{
			this.getStores();

			return list;
		}
		catch (Exception e)
		{
			return null;
		}
	}	

	public void getStores()
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		company = PreferenceManager.getDefaultSharedPreferences(ct).getString("company", "");
		user = PreferenceManager.getDefaultSharedPreferences(ct).getString("user_name", "");
		password = PreferenceManager.getDefaultSharedPreferences(ct).getString("user_password", "");

		request.addProperty("user", this.user);
		request.addProperty("password", this.password);
		request.addProperty("company", this.company);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		boolean callWebService = true;

		// a network error, like any other outcome, ends the loop
		while(callWebService)
			try
			{
				// The action header is the namespace plus the method name, giving Tools.WEBSERVICE
				// + "/CommonInfoService/getStores".
				androidHttpTransport.call(SOAP_ACTION + METHOD_NAME, envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;

				String response_code = response.getProperty("response_code").toString();
				answer[0] = response_code;

				answer[1] = response.getProperty("response_message").toString();
				answer[2] = response.getProperty("company_description").toString();
				// If ct is not an Activity this cast throws, and the generic catch below ends the
				// loop with no stores added.
				Activity activity = (Activity)ct;

				// Only code "00" adds stores; any other code leaves the list untouched, with the
				// code and message kept in answer.
				if(response_code.equals("00"))
				{
					// The title is set on the action bar from the UI thread.
					activity.runOnUiThread(() -> activity.getActionBar().setTitle(answer[2]));
					int size = response.getPropertyCount();
					Store[] result = new Store[size];

					if (response_code.equals("00"))
					{
						// Iteration starts at 3, skipping the first three properties as the header
						// fields read by name above; with a property count of 5, stores come from
						// indexes 3 and 4.
						for(int i = 3; i < size; i++)
						{
							SoapObject s = (SoapObject) response.getProperty(i);
							Store store = new Store();

							// Each store entry is read by position: code, then title, then status.
							store.setCode(s.getProperty(0).toString());
							store.setTitle(s.getProperty(1).toString());
							store.setStatus(s.getProperty(2).toString());

							list.add(store);

							result[i] = store;
						}
					}

					callWebService = false;
				}
				else
					callWebService = false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				callWebService = false;
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
				callWebService = false;
			}
	}

	public void setContext(Context ct){this.ct = ct;}
}
