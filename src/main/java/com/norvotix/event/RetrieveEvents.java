package com.norvotix.event;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.norvotix.R;
import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads the events of a company (of one store when set) into the list view named by pageId;
 * getLastEvents and markEventReaded are called directly by the notification timers.
 */
public class RetrieveEvents extends AsyncTask<String, Void, List<Event>> {
	/**
	 * Namespace and action share one prefix; call appends the method name to SOAP_ACTION.
	 */
	private final String NAMESPACE = Tools.WEBSERVICE+"/EventService/";
	private final String URL = Tools.WEBSERVICE+"/EventService.wsdl";
	private final String SOAP_ACTION = Tools.WEBSERVICE+"/EventService/";
	private final String METHOD_LAST = "getLastEvents";
	private final String METHOD_EVENTS = "getEvents";
	private final String METHOD_READED = "markEventReaded";

	Activity activity;
	Context ct;
	ProgressDialog pg=null;
	/**
	 * The default list view; setPageId changes where onPostExecute puts the events.
	 */
	protected int pageId = R.id.listEvents;
	String user;
	String password;
	String company;
	String store;
	String imei;
	String eventId;

	/**
	 * answer holds the last reply's code and message. list is cleared by every successful read, so
	 * an instance holds only its latest result.
	 */
	String[] answer = new String[2];
	ArrayList<Event> list = new ArrayList<Event>();

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setContext(Context ct) {
		this.ct = ct;
	}

	public void setProgressDialog(ProgressDialog pg) {
		this.pg = pg;
	}

	public void setPageId(int id) {
		pageId = id;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	@Override
	protected List<Event> doInBackground(String... params) {
		try {
			// getEvents handles its own exceptions. A failed call leaves list as it was, which is
			// empty on a new task, so the adapter gets an empty list.
			getEvents();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * The unread events of the company, in one call; null when the service can't be reached or
	 * the reply can't be read.
	 */
	public ArrayList<Event> getLastEvents() {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_LAST);
		request.addProperty("user", user);
		request.addProperty("password", password);
		request.addProperty("company", company);
		request.addProperty("imei", imei);
		try {
			// A reply with a code other than "00" gives an empty list; null comes only from an
			// exception.
			readEvents(call(METHOD_LAST, request));
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Marks the event read on the service, in one call.
	 */
	public void markEventReaded() {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_READED);
		request.addProperty("user", user);
		request.addProperty("password", password);
		request.addProperty("company", company);
		request.addProperty("store", store);
		request.addProperty("event_id", eventId);
		request.addProperty("imei", imei);
		try {
			SoapObject response = call(METHOD_READED, request);
			// Returns nothing and catches every exception, so the caller gets no result. The reply
			// is only kept in answer.
			answer[0] = response.getProperty("response_code").toString();
			answer[1] = response.getProperty("response_message").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills list with the events of the company, only the store's when one is set. Communication
	 * errors end the call, as in the other tasks.
	 */
	public void getEvents() {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_EVENTS);
		request.addProperty("user", user);
		request.addProperty("password", password);
		request.addProperty("company", company);
		request.addProperty("store", store);
		request.addProperty("imei", imei);
		boolean callWebService=true;
		// Every branch sets callWebService to false, so the loop body runs once.
		while (callWebService) {
			try {
				readEvents(call(METHOD_EVENTS, request));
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

	private SoapObject call(String method, SoapObject request) throws Exception {
		// SOAP 1.1. The action is the prefix plus the method, e.g. .../EventService/getLastEvents.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(URL);
		transport.call(SOAP_ACTION + method, envelope);
		// A body that is not a SoapObject throws ClassCastException to the caller.
		return (SoapObject) envelope.bodyIn;
	}

	/**
	 * Properties 0 and 1 are the response code and message; on "00" each later one is an event
	 * read by position: event_id, code, store, event_date, event_desc, level.
	 */
	private void readEvents(SoapObject response) {
		// Code and message are read before list is cleared. A reply without them throws and leaves
		// list as it was.
		answer[0] = response.getProperty("response_code").toString();
		answer[1] = response.getProperty("response_message").toString();
		list.clear();
		if (!answer[0].equals("00"))
			return;
		// Starts at 2 to skip the code and message, so a reply of only those gives an empty list.
		for (int i=2;i<response.getPropertyCount();i++) {
			// Row properties are read by position 0 to 5; a shorter row throws out of readEvents.
			SoapObject row = (SoapObject) response.getProperty(i);
			Event e = new Event();
			e.setEventId(row.getProperty(0).toString());
			e.setCode(row.getProperty(1).toString());
			e.setStore(row.getProperty(2).toString());
			e.setEventDate(row.getProperty(3).toString());
			e.setEventDesc(row.getProperty(4).toString());
			e.setLevel(row.getProperty(5).toString());
			list.add(e);
		}
	}

	/**
	 * Runs on the UI thread: shows the events in the list view pageId and closes the dialog.
	 */
	@Override
	protected void onPostExecute(List<Event> array) {
		// activity and pg must be set before execute; both are used here without a null check.
		ListView lv = (ListView) activity.findViewById(pageId);
		EventAdapter adapter = new EventAdapter(activity, array);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pg.dismiss();
	}
}
