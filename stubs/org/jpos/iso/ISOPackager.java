/*
 * Stand-in for the jPOS packagers' common part, because org.jpos:jpos may not be used (AGPL).
 * Encodes and decodes ISO 8583:1987 messages through net.sf.j8583, always behind a binary bitmap;
 * binaryFields chooses a binary MTI and binary-coded (BCD) numeric fields and lengths, or ASCII.
 * Covers the data elements the project sets and reads.
 */
package org.jpos.iso;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.FieldParseInfo;
import com.solab.iso8583.util.HexCodec;

public abstract class ISOPackager {
	private static final String ENC = "ISO-8859-1";
	private final boolean binaryFields;
	private final Map<Integer, FieldParseInfo> guide = new HashMap<Integer, FieldParseInfo>();

	protected ISOPackager(boolean binaryFields) {
		this.binaryFields = binaryFields;
		def(IsoType.NUMERIC, 6, 3, 11, 12);
		def(IsoType.NUMERIC, 4, 13, 14, 15);
		def(IsoType.NUMERIC, 3, 22, 24);
		def(IsoType.NUMERIC, 2, 25);
		def(IsoType.NUMERIC, 8, 8);
		def(IsoType.NUMERIC, 10, 7);
		def(IsoType.NUMERIC, 12, 4);
		def(IsoType.LLVAR, 0, 2, 35, 45);
		def(IsoType.LLLVAR, 0, 46, 48, 55, 59, 60, 62, 63);
		def(IsoType.ALPHA, 2, 39);
		def(IsoType.ALPHA, 3, 49);
		def(IsoType.ALPHA, 6, 38);
		def(IsoType.ALPHA, 8, 41);
		def(IsoType.ALPHA, 12, 37);
		def(IsoType.ALPHA, 15, 42);
		def(IsoType.BINARY, 8, 52);
	}

	private void def(IsoType type, int length, int... fields) {
		for (int f : fields)
			guide.put(f, FieldParseInfo.getInstance(type, length, ENC, false));
	}

	/** Binary fields are given and returned as hexadecimal text. */
	byte[] pack(String mti, Map<Integer, String> fields) throws Exception {
		IsoMessage m = new IsoMessage();
		m.setCharacterEncoding(ENC);
		m.setBinaryHeader(binaryFields);
		m.setBinaryFields(binaryFields);
		m.setBinaryBitmap(true);
		m.setType(Integer.parseInt(mti, 16));
		for (Map.Entry<Integer, String> e : fields.entrySet()) {
			FieldParseInfo fi = guide.get(e.getKey());
			// A field outside this table is an error here; the jPOS packagers define every field
			// up to 128.
			if (fi == null)
				throw new Exception("field " + e.getKey() + " is not covered by " + getClass().getSimpleName());
			Object v = fi.getType() == IsoType.BINARY ? HexCodec.hexDecode(e.getValue()) : e.getValue();
			m.setValue(e.getKey(), v, fi.getType(), fi.getLength());
		}
		return m.writeData();
	}

	/** Fills fields from b and returns the MTI. Bytes after the last field are ignored. */
	String unpack(byte[] b, Map<Integer, String> fields) throws Exception {
		int type = binaryFields ? ((b[0] & 0xff) << 8) | (b[1] & 0xff) : Integer.parseInt(new String(b, 0, 4, ENC), 16);
		MessageFactory<IsoMessage> mf = new MessageFactory<IsoMessage>();
		mf.setCharacterEncoding(ENC);
		mf.setUseBinaryMessages(binaryFields);
		mf.setUseBinaryBitmap(true);
		mf.setParseMap(type, guide);
		IsoMessage m = mf.parseMessage(b, 0);
		if (m == null)
			throw new Exception("could not unpack message of type " + String.format("%04x", type));
		// Only fields 2 to 64 are read back, while jPOS also reads fields 65 to 128.
		for (int f = 2; f <= 64; f++) {
			IsoValue<Object> v = m.getField(f);
			if (v == null)
				continue;
			Object o = v.getValue();
			if (o instanceof byte[])
				fields.put(f, HexCodec.hexEncode((byte[])o, 0, ((byte[])o).length));
			else if (v.getType() == IsoType.NUMERIC)
				// binary-coded numbers come back as numbers: give back their leading zeros
				fields.put(f, String.format("%0" + v.getLength() + "d", new BigInteger(o.toString())));
			else
				fields.put(f, o.toString());
		}
		return String.format("%04x", m.getType());
	}
}
