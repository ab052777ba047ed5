// Stand-in for the ksoap2 HttpTransportSE (org.ksoap2.transport), because no registry here serves
// ksoap2. Posts the envelope to the URL over HTTP (java.net) and parses the reply into bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	/** When set, the raw reply of the last call is kept in responseDump. */
	public boolean debug;
	public String responseDump;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope's bodyOut and sets its bodyIn. A service that can't be reached, or an HTTP
	 * status other than 200 or 500 (a SOAP fault), is an IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.toXml().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(20000);
		con.setReadTimeout(20000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		con.setFixedLengthStreamingMode(request.length);
		try {
			try (OutputStream out = con.getOutputStream()) {
				out.write(request);
			}
			int status = con.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)
				throw new IOException("HTTP request failed, HTTP status: " + status);
			byte[] reply;
			try (InputStream in = status == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				in.transferTo(buf);
				reply = buf.toByteArray();
			}
			if (debug)
				responseDump = new String(reply, StandardCharsets.UTF_8);
			env.parse(reply);
		} finally {
			con.disconnect();
		}
	}
}
