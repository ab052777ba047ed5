/*
 * Stand-in for the jPOS ISODate, because org.jpos:jpos may not be used (AGPL): the time and date
 * forms of ISO 8583 fields 12 and 13.
 */
package org.jpos.iso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ISODate {
	/** HHmmss */
	public static String getTime(Date d) {
		return new SimpleDateFormat("HHmmss").format(d);
	}

	/** MMdd */
	public static String getDate(Date d) {
		return new SimpleDateFormat("MMdd").format(d);
	}
}
