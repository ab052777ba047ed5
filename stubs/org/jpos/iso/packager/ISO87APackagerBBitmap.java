/*
 * Stand-in for the jPOS ISO87APackagerBBitmap, because org.jpos:jpos may not be used (AGPL):
 * ASCII MTI and fields behind a binary bitmap (encoding by net.sf.j8583).
 */
package org.jpos.iso.packager;

import org.jpos.iso.ISOPackager;

public class ISO87APackagerBBitmap extends ISOPackager {
	public ISO87APackagerBBitmap() {
		super(false);
	}
}
