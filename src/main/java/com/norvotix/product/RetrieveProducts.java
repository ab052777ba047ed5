/*
 * Fetches the product list from the CommonInfoService SOAP web service on a background thread. The
 * caller sets user, password, company and store through the setters before execute. doInBackground
 * then runs getProducts, which builds one request, calls the service, and appends each returned
 * row as a Product to list. The task's result is that list.
 */
package com.norvotix.product;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetrieveProducts  extends AsyncTask<String, Void, List<Product>> {

	private final String NAMESPACE = Tools.WEBSERVICE+"/CommonInfoService/";
	private final String URL = Tools.WEBSERVICE+"/CommonInfoService.wsdl";
	private final String SOAP_ACTION = Tools.WEBSERVICE+"/CommonInfoService/";
	private final String METHOD_NAME = "getProducts";
	
	
	String user;
	String password; 
	String company;
	String store;
	
	
	/**
	 * Slot 0 receives the response code and slot 1 the message; no other slot is written here.
	 */
	String[] answer = new String[7];
	/**
	 * Shared result: getProducts appends to it and doInBackground returns it, so calling
	 * getProducts twice on one instance adds the rows again.
	 */
	ArrayList<Product> list = new ArrayList<Product>();
	ListView lv;
	Context ct;
	
	ProgressBar pg;
	
	
	public String getUser() {
		return user;
	}

	public void setProgressBar(ProgressBar pg) {
		this.pg = pg;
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
	
	@Override
	protected List<Product> doInBackground(String... params) {

		try {
			getProducts();
		} catch (Exception e) {
			// Null comes back only if getProducts throws past its own handlers.
			return null;
		}
		

		return list;
	}
	
	public void getProducts() {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		 
		request.addProperty("user", user);
		request.addProperty("password", password);
		request.addProperty("company", company);

		request.addProperty("store", store);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(URL);
		boolean callWebService=true;

		// Any exception, a communication error too, ends the loop and leaves the list as it stands.
		while (callWebService) {
			try {
				// The SOAP action is the namespace plus the method name, i.e. WEBSERVICE +
				// "/CommonInfoService/getProducts".
				transport.call(SOAP_ACTION + METHOD_NAME, envelope); 
				SoapObject response = (SoapObject) envelope.bodyIn;
	
				String rc = response.getProperty("response_code").toString();
				answer[0] = rc;
				answer[1] = response.getProperty("response_message").toString();
				int cantidad=response.getPropertyCount();
				Product[] producto= new Product[cantidad];
				// "00" is the only code that reads rows; any other code leaves the list empty
				// while answer still keeps code and message.
				if (rc.equals("00")) {
					// Properties before index 2 are skipped; each later one must be a SoapObject
					// whose first two properties are code and title. With 5 properties, indexes 2,
					// 3 and 4 give three products. A failed cast ends the call, keeping the
					// products added so far.
					for(int i=2;i<cantidad;i++){
						SoapObject row =(SoapObject)response.getProperty(i);
						Product p= new Product();
						p.setCode(row.getProperty(0).toString());
						p.setTitle(row.getProperty(1).toString());
						list.add(p);
						producto[i]=p;
					}
				}
		
				System.out.println("Cantidad:"+cantidad);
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

	public void setListView(ListView lv) {
		this.lv=lv;
	}
	
	public void setContext(Context ct) {
		this.ct=ct;
	}
}
