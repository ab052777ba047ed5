/*
 * Stand-in for the jPOS ISO87BPackager, because org.jpos:jpos may not be used (AGPL): binary
 * bitmap, binary MTI and binary-coded numeric fields and lengths (encoding by net.sf.j8583).
 */
package org.jpos.iso.packager;

import org.jpos.iso.ISOPackager;

public class ISO87BPackager extends ISOPackager {
	public ISO87BPackager() {
		super(true);
	}
}
