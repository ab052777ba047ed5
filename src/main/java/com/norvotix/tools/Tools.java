/*
 * Holds the web-service base address that the SOAP tasks build their endpoints from, and a
 * best-effort lookup of the device serial number that returns null when nothing is found.
 */
package com.norvotix.tools;

import android.os.Build;

import java.lang.reflect.Method;

public class Tools {
    /**
     * Public and not final; the tasks read it in field initialisers, so a change only affects
     * tasks created afterwards.
     */
    public static String WEBSERVICE = "https://ws.service.example/s/wservices";

    public static String getSerialNumber() {
        String serialNumber;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // get is static, so the receiver passed to invoke is ignored; keys are tried in order
            // until one gives a non-empty value, then Build.SERIAL.
            serialNumber = (String) get.invoke(c, "gsm.sn1");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ril.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "ro.serialno");
            if (serialNumber.equals(""))
                serialNumber = (String) get.invoke(c, "sys.serialnumber");
            if (serialNumber.equals(""))
                serialNumber = Build.SERIAL;

            // If none of the methods above worked
            if (serialNumber.equals(""))
                serialNumber = null;
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = null;
        }

        return serialNumber;
    }
}
