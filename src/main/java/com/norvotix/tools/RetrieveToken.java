/*
 * Asks the mobilePermission SOAP operation for this device's permission value, sending the stored
 * credentials, the telephony device id and the Android release. setContext and setProgressDialog
 * must both be called before execute: the request reads preferences and the telephony service
 * through ct, and onPostExecute dismisses the dialog. The result is the response's mobile property
 * as text, or null on any failure. On a null result an alert shows answer[0] and answer[1].
 */
package com.norvotix.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetrieveToken extends AsyncTask<String, Void, String> {
    private final String NAMESPACE = Tools.WEBSERVICE + "/CommonInfoService/";
    private final String URL = Tools.WEBSERVICE + "/CommonInfoService.wsdl";
    private final String SOAP_ACTION = Tools.WEBSERVICE + "/CommonInfoService/";
    private final String METHOD_NAME = "mobilePermission";

    Context ct;

    String user;
    String password;
    String company;
    /**
     * Holds response code, message and mobile value in that order; when the call fails before a
     * reply arrives, slots 0 and 1 stay null and the alert reads "null - null".
     */
    String[] answer = new String[3];

    ProgressDialog progressDialog = null;

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Closes the progress dialog, which must have been set before this runs, and shows the error
     * when the request gave no permission value.
     */
    @Override
    protected void onPostExecute(String result) {
        // Without a context nothing is shown, and the progress dialog stays open.
        if (ct == null)
            return;

        progressDialog.dismiss();
        if (result == null) {
            //Show error in UI
            AlertDialog.Builder builder = new AlertDialog.Builder(ct, android.R.style.Theme_Material_Dialog);
            builder.setTitle("Error").
                    setMessage(answer[0] + " - " + answer[1]).
                    setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // The empty handler leaves closing to the dialog's default button
                                // behaviour.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).
                    setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            // getMobilePermission already catches failures of the call itself; this catch covers
            // earlier steps such as a missing context or a refused phone-state permission.
            return getMobilePermission();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMobilePermission() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        company = PreferenceManager.getDefaultSharedPreferences(ct).getString("company", "");
        user = PreferenceManager.getDefaultSharedPreferences(ct).getString("user_name", "");
        password = PreferenceManager.getDefaultSharedPreferences(ct).getString("user_password", "");
        String uuid = ((TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        request.addProperty("user", user);
        request.addProperty("password", password);
        request.addProperty("company", company);
        request.addProperty("imei", uuid);
        request.addProperty("version", Build.VERSION.RELEASE);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTION + METHOD_NAME, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;

            answer[0] = response.getProperty("response_code").toString();

            answer[1] = response.getProperty("response_message").toString();
            answer[2] = response.getProperty("mobile").toString();

            // The value is returned whatever response_code says, so any reply with a mobile
            // property counts as success and no alert is shown.
            return answer[2];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setContext(Context ct) {
        this.ct = ct;
    }
}
