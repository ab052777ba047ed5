/*
 * Checks two conversions of ISO8583PumpClient through the ASCII-field packager with a binary
 * bitmap. A sale of 123456.78 must pack field 4 as 12-digit whole cents. An 0810 reply whose field
 * 13 holds only month and day, "0704", must unpack to July 4.
 */
package pss.ho.core.eft.protocol.implementation.ISO8583.pump;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.ISO87APackagerBBitmap;
import org.junit.Test;

import pss.core.tools.JTools;
import pss.ho.transaction.BizTransaction;

public class ISO8583PumpClientTest {
	@Test
	public void amountsFrom100000OnAreSentInWholeCents() throws Exception {
		BizTransaction t = new BizTransaction();
		t.setTransactionType("S");
		t.setTransactionMode("M");
		t.setTransmitMode("ON");
		t.setAmount(123456.78);
		t.setLocalDate(new Date());
		ISO8583PumpClient pm = new ISO8583PumpClient();
		pm.setTransaction(t);
		ISOMsg m = new ISOMsg();
		m.setPackager(new ISO87APackagerBBitmap());
		m.unpack(JTools.stringToByteArray(pm.pack()));
		assertEquals("000012345678", m.getValue(4));
	}

	@Test
	public void replyDateFieldTakesThisYear() throws Exception {
		ISOMsg r = new ISOMsg();
		r.setPackager(new ISO87APackagerBBitmap());
		r.setMTI("0810");
		r.set(3, "990000");
		r.set(13, "0704");
		r.set(39, "00");
		ISO8583PumpClient pm = new ISO8583PumpClient();
		pm.setTransaction(new BizTransaction());
		pm.setMessage(new String(JTools.byteToChar(r.pack())));
		pm.unpack();
		// Field 13 carries no year, so the expected year is read from the clock at the time of the
		// check.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(pm.getTransaction().getLocalDate());
		assertEquals(year, c.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, c.get(Calendar.MONTH));
		assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
	}
}
