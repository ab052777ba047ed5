/*
 * Packs a purchase with ISO8583Default, strips a five-byte prefix and decodes the rest with the
 * binary ISO87BPackager to check its fields. It then packs an echo through the same manager and
 * checks that none of the purchase's fields remain. Finally, it feeds a framed 0210 reply to a new
 * manager and checks that unpack copies the response code, authorisation, reference and host
 * message onto the transaction.
 */
package pss.ho.core.eft.protocol.implementation.ISO8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.ISO87BPackager;
import org.junit.Test;

import pss.core.tools.JTools;
import pss.ho.transaction.BizTransaction;

public class ISO8583DefaultTest {
	@Test
	public void packAddsHeaderAndUnpackReadsTheReplyAfterIt() throws Exception {
		BizTransaction t = new BizTransaction();
		t.setTransactionType("S");
		t.setTransactionMode("M");
		t.setTransmitMode("ON");
		t.setPlainAccountNumber("4507990000004905");
		t.setPlainExpDate("1612");
		t.setAmount(19.99);
		t.setLocalTime("101500");
		t.setLocalDate(new Date());
		t.setTrace(123);
		t.setAcceptorTerminal("01");
		t.setPlan("3");
		t.setInstallments(1);
		ISO8583Default pm = new ISO8583Default();
		pm.setTransaction(t);
		pm.pack();
		byte[] req = pm.makeRequirement();
		// Every request must begin with these five bytes. The reply below is given the same prefix
		// so that unpack can skip it.
		byte[] header = { 0x60, 0x00, 0x06, 0x00, 0x00 };
		assertArrayEquals(header, Arrays.copyOf(req, 5));

		ISOMsg m = new ISOMsg();
		m.setPackager(new ISO87BPackager());
		m.unpack(Arrays.copyOfRange(req, 5, req.length));
		assertEquals("0200", m.getMTI());
		assertEquals("000000", m.getValue(3));
		// 19.99 is sent in field 4 as 1999 whole cents, zero-padded to 12 digits. getAmount
		// applies the same rule to 123456.78, giving 12345678.
		assertEquals("000000001999", m.getValue(4));
		assertEquals("000012345678", pm.getAmount(123456.78));
		assertEquals("000123", m.getValue(11));
		assertEquals("101500", m.getValue(12));
		assertEquals("4507990000004905", m.getValue(2));
		// Field 48 carries plan 3 followed by the installment count padded to two digits (01), so
		// "301".
		assertEquals("012", m.getValue(22));
		assertEquals("301", m.getValue(48));
		// an echo packed next by the same manager sends none of the purchase's fields
		t.setTransactionType("E");
		pm.pack();
		req = pm.makeRequirement();
		ISOMsg echo = new ISOMsg();
		echo.setPackager(new ISO87BPackager());
		echo.unpack(Arrays.copyOfRange(req, 5, req.length));
		assertEquals("0800", echo.getMTI());
		assertNull(echo.getValue(2));
		assertNull(echo.getValue(4));
		assertNull(echo.getValue(11));
		assertNull(echo.getValue(48));

		m.setMTI("0210");
		m.set(39, "05");
		m.set(38, "654321");
		m.set(37, "000000004711");
		m.set(63, "APROBADA");
		byte[] reply = m.pack();
		byte[] framed = Arrays.copyOf(header, 5 + reply.length);
		System.arraycopy(reply, 0, framed, 5, reply.length);
		ISO8583Default rm = new ISO8583Default();
		// byteToChar turns the framed bytes into the String that setMessage takes. Response code
		// "05" must come back as the number 5.
		rm.setMessage(new String(JTools.byteToChar(framed)));
		rm.unpack();
		assertEquals(5, rm.getTransaction().getResponseCode());
		assertEquals("654321", rm.getTransaction().getAuthNum());
		assertEquals("000000004711", rm.getTransaction().getReferenceNum());
		assertEquals("APROBADA", rm.getTransaction().getHostMessage());
	}
}
