package com.norvotix.stock;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvotix.R;
import com.norvotix.store.Store;
import com.norvotix.store.StoreAdapter;
import com.norvotix.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
    Asynchronously Process to configurate & retrieve Stores configured by company
 */

public class RetrieveConfig extends AsyncTask<String, Void, List<Store>> {

    /**
     * Holds the task's copies of the store list and credentials. The activity, progress dialog and
     * serial must be set before execute(), since doInBackground and onPostExecute use them.
     */
    Activity activity;
    /**
     * Slot 0 holds the response code, slot 1 the message and slot 2 the company description. Slot
     * 0 stays null when no call was made, and onPostExecute reads that as "not configured".
     */
    String[] answer = new String[7];
    ArrayList<Store> list = new ArrayList<Store>();
    ProgressDialog pg = null;
    // SOAP related vars
    private final String NAMESPACE = Tools.WEBSERVICE + "/CommonInfoService/";
    private final String URL = Tools.WEBSERVICE + "/CommonInfoService.wsdl";
    private final String SOAP_ACTION = Tools.WEBSERVICE + "/CommonInfoService/";
    private final String METHOD_NAME = "getStores";
    private final String METHOD_PERMISSION = "mobilePermission";

    String user;
    String company;
    String password;
    String store;
    String tankSuction;
    String product;
    String imei;
    static public String mobileToken;

    public void setImei(String _imei) {
        this.imei = _imei;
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

    /*
    Here connect and retrieve from norvotix web service all stores availables for configured company
    */
    @Override
    protected List<Store> doInBackground(final String... args) {

        try {
            genlistFromConfiguration();

        } catch (Exception e) {
            return null;
        }
        return list;
    }

    /*
        Here generate list of stores from configuration...
     */
    private void genlistFromConfiguration() throws Exception {
        // The company, user and password are read fresh from the default preferences on every run,
        // so any settings change applies to the next execute().
        this.company = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).
                getString("company", "");
        this.user = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).
                getString("user_name", "");
        this.password = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).
                getString("user_password", "");
        // With no company configured, no request is sent. The list stays empty and answer[0] stays
        // null, so onPostExecute shows the "configure the application" warning instead of an
        // error.
        if (this.company.equals(""))
            return;
        getStores();    // Get stores from Norvotix WEB Service


    }

    /*
        Here update screen with list of stores
   */
    @Override
    protected void onPostExecute(final List<Store> list) {
        // Without an activity there is no screen to update, so the result is dropped.
        if (this.activity == null)
            return;
        List<Store> toShow = list;
        String title = "";
        String content = "";
        // Hide progress dialog
        // Check for error, if no error fill
        if (list.size() == 0)
            toShow = null;
        if (toShow == null) {
            pg.dismiss();
            title = answer[0];
            content = answer[1];
            String msgError = answer[0] + " - " + answer[1];
            // A null title means no web service call was made. Any reply or communication failure
            // fills answer[0], and the dialog then shows the code and message, e.g. "99 - Error de
            // comunicación…".
            if (title == null) {
                title = "Advertencia";
                msgError = "Debe configurar la aplicaci\u00f3n";
            } else
                title = "Error";

            new AlertDialog.Builder(this.activity, android.R.style.Theme_Material_Dialog)
                    .setTitle(title)
                    .setMessage(msgError)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // The company description comes from the same getStores reply that produced the list.
            title = answer[2];// get company description
            ActionBar actionBar = this.activity.getActionBar();
            actionBar.setTitle(title);
            // Drop each row with network data
            ListView lv = (ListView) this.activity.findViewById(R.id.listStores);
            StoreAdapter sa = new StoreAdapter(this.activity, list);
            lv.setAdapter(sa);
            sa.notifyDataSetChanged();

            // The store code is the key StockActivity receives as PC_STORE, and the title is
            // passed as PC_TITLE for display.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    Store item = (Store) l.getItemAtPosition(position);
                    Intent intent = new Intent(v.getContext(), StockActivity.class);
                    intent.putExtra("PC_TITLE", item.getTitle());
                    intent.putExtra("PC_STORE", item.getCode());
                    activity.startActivity(intent);
                }
            });
            pg.dismiss();
        }
    }

    /**
     * This calls mobilePermission with the untrimmed credentials. It stores the returned "mobile"
     * value in the static mobileToken, which is shared by every instance, and fills answer[0..1].
     */
    public void getToken() {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_PERMISSION);

        request.addProperty("user", this.user);
        request.addProperty("password", this.password);
        request.addProperty("company", this.company);
        // Generate the Envelope basically stating that we are going to make use of the version 1.1 of the SOAP Protocol
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Assign the request as the outbound envelope's body
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);
        boolean retry = true;

        // One call: a network failure ends the loop like any other error
        while (retry) {
            try {
                // retry is cleared after transport.call returns, or by a network failure. After a
                // successful call, the loop ends whether or not parsing the reply succeeds.
                if (retry) {
                    transport.call(SOAP_ACTION + METHOD_PERMISSION, envelope);
                    retry = false;
                }
                SoapObject result = (SoapObject) envelope.bodyIn;
                this.answer[0] = result.getProperty("response_code").toString();
                this.answer[1] = result.getProperty("response_message").toString();
                this.mobileToken = result.getProperty("mobile").toString();

            } catch (IOException e) {
                retry = false;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This sends the trimmed credentials and the device serial as "mobile". On code "00" it
     * appends one Store per row to list. Any exception is turned into code "99" with a
     * communication message rather than being thrown.
     */
    public void getStores() throws Exception {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        int i;
        String serial = Tools.getSerialNumber();

        request.addProperty("user", this.user.trim());
        request.addProperty("password", this.password.trim());
        request.addProperty("company", this.company.trim());
        request.addProperty("mobile", serial);

        // Generate the Envelope basically stating that we are going to make use of the version 1.1 of the SOAP Protocol
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Assign the request as the outbound envelope's body
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            // Debug mode makes the transport keep the raw reply in responseDump, which is logged
            // below.
            transport.debug = true;
            transport.call(SOAP_ACTION + METHOD_NAME, envelope);
            Log.d("dump response: ", transport.responseDump);

            SoapObject result = (SoapObject) envelope.bodyIn;
            String resp_code = result.getProperty("response_code").toString();
            String resp_msg = result.getProperty("response_message").toString();
            String comp_desc = result.getProperty("company_description").toString();
            this.answer[0] = resp_code;
            this.answer[1] = resp_msg;
            this.answer[2] = comp_desc;

            // Any code other than "00" leaves the list empty, and onPostExecute then shows the
            // code and message returned by the server.
            if (!resp_code.equals("00"))
                return;
            int prop_count = result.getPropertyCount();
            Store[] stores = new Store[prop_count];

            if (resp_code.equals("00"))
                for (i = 3; i < prop_count; i++) {
                    SoapObject info = (SoapObject) result.getProperty(i); // Get the i-th property and typecast it to a SOAP object

                    // Add the object to the list
                    Store configStore = new Store();
                    // Each row is positional: 0 is the store code, 1 the title and 2 the status.
                    configStore.setCode(info.getProperty(0).toString());
                    configStore.setTitle(info.getProperty(1).toString());
                    configStore.setStatus(info.getProperty(2).toString());
                    list.add(configStore);
                    stores[i] = configStore;

                }

        } catch (Exception e) {

            // "99" marks a client-side communication failure, so the dialog still has a code to
            // show.
            this.answer[0] = "99";
            this.answer[1] = "Error de comunicaci\u00f3n con el servidor, intente m\u00e1s tarde";
            e.printStackTrace();

        }
    }
}
