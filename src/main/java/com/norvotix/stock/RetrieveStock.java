/*
 * Runs one SOAP request to the stock status service on a background thread and shows the returned
 * rows in the activity's stock list. The caller sets the activity, progress dialog, credentials,
 * store and type through the setters before executing. The type picks which of four service
 * methods is called and how each reply row is laid out. getInstantStock parses rows into raw Stock
 * objects in the shared list, and onPostExecute, on the UI thread, copies them into new Stock
 * objects with numbers formatted to two decimals before binding them to a StockAdapter.
 */
package com.norvotix.stock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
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

import pss.core.tools.PssLogger;
import pss.core.tools.formatters.JRegionalFormatterFactory;

/*
    Asynchronously Process to Retrieve the  Stock list
 */
public class RetrieveStock extends AsyncTask<String, Void, List<Stock>> {

    /**
     * Must be set before execute: onPostExecute finds the list view through it, and the row click
     * starts activities from it.
     */
    Activity activity;
    /**
     * Only slots 0 and 1 are written here, with the reply's response code and message.
     */
    String[] answer = new String[7];
    /**
     * Filled on the background thread and returned from doInBackground; it stays empty when the
     * reply code is not 00 or the call fails.
     */
    ArrayList<Stock> list = new ArrayList<Stock>();
    /**
     * Dismissed at the end of onPostExecute on every path, so it must be set before the task runs.
     */
    ProgressDialog pg = null;

    // SOAP related vars
    private final String NAMESPACE = Tools.WEBSERVICE + "/StockStatusService/";
    private final String URL = Tools.WEBSERVICE + "/StockStatusService.wsdl";
    private final String SOAP_ACTION = Tools.WEBSERVICE + "/StockStatusService/";
    private final String METHOD_STOCK_BY_PRODUCT = "getInstantStockByProduct";
    private final String METHOD_STOCK_BY_TANK = "getInstantStockByTank";
    private final String METHOD_STOCK_BY_SUCTION = "getInstantStockBySuction";
    private final String METHOD_SALES_BY_PRODUCT = "getInstantSalesByProduct";

    /**
     * Selects the service method: 1 is by tank, 2 by suction, 3 sales by product; 0 and any other
     * value use stock by product.
     */
    int type = 0;
    String user;
    String company;
    String password;
    String store;
    String tankSuction;
    String product;

    public void setProgressDialog(ProgressDialog pg) {
        this.pg = pg;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser() {
        return user;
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

    /*
    Here connect and retrieve from norvotix web service actual stock (status of stock) for company, store...
    */
    @Override
    protected List<Stock> doInBackground(final String... args) {

        // getInstantStock catches its own network and parse exceptions, so the list is returned
        // even on failure, empty in that case; null comes back only if something throws outside
        // those handlers.
        try {
            getInstantStock();    // CALL WSDL
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    /**
     * Builds the request for the method chosen by type, makes one call and appends one Stock per
     * reply row to list.
     */
    public void getInstantStock() {
        SoapObject request = null;
        String method = METHOD_STOCK_BY_PRODUCT;
        boolean byTank = false;

        if (this.type == 1) {
            method = METHOD_STOCK_BY_TANK;
            byTank = true;
        } else if (this.type == 2) {
            method = METHOD_STOCK_BY_SUCTION;
            byTank = false;
        } else if (this.type == 3) {
            method = METHOD_SALES_BY_PRODUCT;
            byTank = false;
        }

        request = new SoapObject(NAMESPACE, method);
        int i;

        // Credentials and store are sent exactly as set, without trimming, and the same four
        // properties go to every method.
        request.addProperty("user", this.user);
        request.addProperty("password", this.password);
        request.addProperty("company", this.company);
        request.addProperty("store", this.store);

        // Generate the Envelope basically stating that we are going to make use of the version 1.1 of the SOAP Protocol
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Assign the request as the outbound envelope's body
        envelope.setOutputSoapObject(request);

        HttpTransportSE transport = new HttpTransportSE(URL);
        boolean retry = true;

        // One call: a network failure ends the loop like any other error
        while (retry) {
            try {
                // An IOException clears retry, and the break after parsing and the break on any
                // other exception end the loop after one reply.
                if (retry) {
                    transport.call(SOAP_ACTION + method, envelope);
                    retry = false;
                }
                SoapObject result = (SoapObject) envelope.bodyIn;
                String resp_code = result.getProperty("response_code").toString();
                this.answer[0] = resp_code;
                this.answer[1] = result.getProperty("response_message").toString();

                int prop_count = result.getPropertyCount();
                Stock[] stock = new Stock[prop_count];

                // Only reply code 00 yields rows, and rows start at property index 3, so a reply
                // with 5 properties gives the rows at indexes 3 and 4.
                if (resp_code.equals("00"))
                    for (i = 3; i < prop_count; i++) {
                        SoapObject info = (SoapObject) result.getProperty(i); // Get the i-th property and typecast it to a SOAP object
                        // Convertirlo primero a tipo Stock
                        Stock newStock = new Stock();
                        newStock.setProductId(info.getProperty(0).toString());

                        // Index of the next field inside the row
                        int idx = 1;
                        // Tank and suction rows carry the real product in field 1, which shifts
                        // every later field by one; other rows reuse the product id. A tank row
                        // traced: 0 id, 1 real product, 2 description, 3 capacity, 5 gross volume,
                        // 6 net volume, 7 temperature, 8 color, 9 water, 10 last read, 11 last
                        // read color.
                        if (byTank || this.type == 2) {
                            newStock.setRealProduct(info.getProperty(1).toString());
                            idx++;
                        } else
                            newStock.setRealProduct(newStock.getProductId());
                        newStock.setDescription(info.getProperty(idx).toString());
                        idx++;
                        newStock.setCapacity(info.getProperty(idx).toString());
                        // Adding 2 skips the field after capacity, which is never read; in a
                        // by-product row that is field 3, so gross volume comes from field 4.
                        idx += 2;
                        newStock.setBrutVolume(info.getProperty(idx).toString());
                        idx++;
                        newStock.setVolume(info.getProperty(idx).toString());
                        idx++;
                        newStock.setTemp(info.getProperty(idx).toString());
                        idx++;
                        String color = info.getProperty(idx).toString();
                        // A value whose text starts with anyType is replaced by FF0000, so every
                        // row gets a color; the # prefix turns it into a hex color string.
                        if (color.startsWith("anyType"))
                            color = "FF0000";
                        newStock.setColor("#" + color);

                        // Only tank rows read these three extra fields, so for the other types
                        // water, last read and last read color stay null.
                        if (byTank) {
                            idx++;
                            newStock.setWater(info.getProperty(idx).toString());
                            idx++;
                            newStock.setLastRead(info.getProperty(idx).toString());
                            idx++;
                            newStock.setLastReadColor("#" + info.getProperty(idx).toString());
                        }
                        // Add the object to the list
                        list.add(newStock);
                        stock[i] = newStock;
                    }
                // Leaves the loop after one parsed reply; retry is already false by then.
                break;

            } catch (IOException e) {
                e.printStackTrace();
                retry = false;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /*
        Here update screen with list of instant stock
   */
    @Override
    protected void onPostExecute(final List<Stock> list) {

        // Runs on the UI thread; the raw rows are not shown as they are but copied into
        // formattedList first.
        ListView lv = (ListView) this.activity.findViewById(R.id.listStock);

        // Format the numeric values of each row
        Stock item;
        int i;
        ArrayList<Stock> formattedList = new ArrayList<Stock>();
        Stock formatted;
        // Each row is copied into a new Stock, so the raw strings in list stay unchanged.
        for (i = 0; i < list.size(); i++) {
            item = list.get(i);
            formatted = new Stock();
            formatted.setProductId(item.getProductId());
            formatted.setRealProduct(item.getRealProduct());
            formatted.setDescription(item.getDescription());
            // Each number is parsed as a double and formatted with 2 decimals by the regional
            // formatter. The setters run in order, so a failing parse leaves that field and every
            // one after it unset; water comes last, so non-tank rows, whose water is null, keep
            // all other values and lose only water.
            try {
                formatted.setVolume(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(item.getVolume()), 2));
                formatted.setBrutVolume(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(item.getBrutVolume()), 2));
                formatted.setCapacity(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(item.getCapacity()), 2));
                formatted.setTemp(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(item.getTemp()), 2));
                formatted.setColor(item.getColor());
                formatted.setLastRead(item.getLastRead());
                formatted.setLastReadColor(item.getLastReadColor());
                formatted.setWater(JRegionalFormatterFactory.getRegionalFormatter().formatNumber(Double.parseDouble(item.getWater()), 2));
            } catch (Exception ex) {
                PssLogger.logDebug(ex.getMessage());
            }
            // The row is added even when formatting stopped partway, so the shown list keeps one
            // entry per reply row.
            formattedList.add(formatted);
        }


        // Drop each row with tanks data
        StockAdapter sa = new StockAdapter(this.activity, formattedList);
        lv.setAdapter(sa);
        sa.notifyDataSetChanged();
        // A tapped tank row opens its detail with the formatted texts of that row
        if (this.type == 1) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    Stock item = (Stock) l.getItemAtPosition(position);
                    Intent intent = new Intent(v.getContext(), TankActivity.class);
                    intent.putExtra("PC_TITLE", item.getDescription());
                    intent.putExtra("PC_TANK_CAPACITY", item.getCapacity());
                    intent.putExtra("PC_TANK_VOLUME", item.getBrutVolume());
                    intent.putExtra("PC_TANK_NETVOLUME", item.getVolume());
                    intent.putExtra("PC_TANK_TEMP", item.getTemp());
                    intent.putExtra("PC_PRODUCT", item.getRealProduct());
                    activity.startActivity(intent);
                }
            });
        }
        // Reached also when the list is empty, so the dialog always closes.
        pg.dismiss();
    }
}
