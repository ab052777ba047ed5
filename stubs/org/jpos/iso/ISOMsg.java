/*
 * Stand-in for the jPOS ISOMsg, because org.jpos:jpos may not be used (AGPL). Holds the MTI and
 * the fields as text; the packager set on it does the encoding through net.sf.j8583.
 */
package org.jpos.iso;

import java.util.TreeMap;

public class ISOMsg {
	private String mti;
	private final TreeMap<Integer, String> fields = new TreeMap<Integer, String>();
	private ISOPackager packager;

	public void setMTI(String mti) {
		this.mti = mti;
	}

	public String getMTI() {
		return mti;
	}

	/** A null value unsets the field. */
	public void set(int fldno, String value) {
		if (value == null)
			fields.remove(fldno);
		else
			fields.put(fldno, value);
	}

	public Object getValue(int fldno) {
		return fields.get(fldno);
	}

	public void setPackager(ISOPackager packager) {
		this.packager = packager;
	}

	public byte[] pack() throws Exception {
		return packager.pack(mti, fields);
	}

	public void unpack(byte[] b) throws Exception {
		fields.clear();
		mti = packager.unpack(b, fields);
	}
}
