// Stand-in for the ksoap2 SoapEnvelope (org.ksoap2), because no registry here serves ksoap2.
// Holds the outgoing body and the parsed incoming body of one SOAP call.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version the app uses. */
	public static final int VER11 = 110;

	/** The parsed body element of the reply, set by the transport after a call. */
	public Object bodyIn;
	/** The request object written into the body of the next call. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
