/*
 * Checks the null handling of the field types. Fields start null, become non-null when set, and
 * turn null again after setValue(null) or setNull(). While null, a string prints as "", and the
 * numeric and boolean getters return 0, 0.0 and false. An unset date formats as null through
 * JDateTools, and a set date combines with a time of day.
 */
package pss.core.services.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import pss.core.tools.JDateTools;

public class JFieldsNullTest {

	@Test
	public void fieldsAreNullUntilSetAndAfterSetNull() {
		// A JPassword used through its JString type shows the shared null handling.
		JString s = new JPassword();
		assertTrue(s.isNull());
		s.setValue("x");
		assertFalse(s.isNull());
		s.setValue(null);
		assertTrue(s.isNull());
		assertEquals("", s.toString());

		JLong l = new JLong();
		assertEquals(0, l.getValue());
		l.setValue(5);
		assertFalse(l.isNull());
		l.setNull();
		assertTrue(l.isNull());
		// getValue gives 0 both before setting and after setNull. isNull is what tells an unset
		// value from a real zero.
		assertEquals(0, l.getValue());
		assertEquals(0.0, new JFloat().getValue(), 0);
		assertFalse(new JBoolean().getValue());
		assertTrue(new JDateTime().isNull());
	}

	@Test
	public void unsetDateFormatsAsNull() throws Exception {
		JDate date = new JDate();
		// DateToString returns null for an unset date rather than throwing.
		assertNull(JDateTools.DateToString(date.getValue(), "yyyyMMdd"));
		date.setValue(JDateTools.StringToDate("20240131", "yyyyMMdd"));
		assertEquals("20240131", JDateTools.DateToString(date.getValue(), "yyyyMMdd"));
		// Adds the time 15:30:00, parsed with HHmmss, to the 31 January date.
		Date at = JDateTools.DateTimeToDate(date.getValue(), "153000", "HHmmss");
		assertEquals("20240131 153000", JDateTools.DateToString(at, "yyyyMMdd HHmmss"));
	}
}
