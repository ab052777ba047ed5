/*
 * Checks small shared tools. The regional number formatter uses a dot for thousands and a comma
 * for decimals and rounds. The ordered map keeps first-insertion order while later values replace
 * earlier ones. lpad and rpad only ever lengthen. Bytes and chars map one to one, and hex strings
 * are packed into binary.
 */
package pss.core.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pss.core.tools.collections.JCollectionFactory;
import pss.core.tools.collections.JIterator;
import pss.core.tools.collections.JOrderedMap;
import pss.core.tools.formatters.JRegionalFormatterFactory;

public class JToolsTest {

	@Test
	public void regionalNumbersUseDotForThousandsAndCommaForDecimals() {
		assertEquals("1.234,50", JRegionalFormatterFactory.getRegionalFormatter().formatNumber(1234.5, 2));
		// 0.0625 is exact in binary, and rounding it to 3 decimals gives 0,063. Ties therefore
		// round up, not to even, which would give 0,062.
		assertEquals("0,063", JRegionalFormatterFactory.getRegionalFormatter().formatNumber(0.0625, 3));
		// The one-argument form prints a whole number with thousands dots and no decimals.
		assertEquals("1.234.567", JRegionalFormatterFactory.getRegionalFormatter().formatNumber(1234567L));
	}

	@Test
	public void orderedMapKeepsFirstInsertionOrder() {
		JOrderedMap<String, String> map = JCollectionFactory.createOrderedMap();
		map.addElement("3", "a");
		map.addElement("1", "b");
		map.addElement("2", "c");
		// Adding key "3" again replaces its value with "d" but keeps its first position.
		map.addElement("3", "d");
		List<String> keys = new ArrayList<String>();
		for (JIterator<String> it = map.getKeyIterator(); it.hasMoreElements();)
			keys.add(it.nextElement());
		assertEquals("[3, 1, 2]", keys.toString());
		assertEquals("d", map.getElement("3"));
		map.removeAllElements();
		assertEquals(0, map.size());
	}

	@Test
	public void padsUpToLengthButNeverCuts() {
		assertEquals("07", JTools.lpad("7", "0", 2));
		// A value already longer than the length is returned whole.
		assertEquals("123", JTools.lpad("123", "0", 2));
		assertEquals("ab  ", JTools.rpad("ab", " ", 4));
	}

	@Test
	public void bytesAndCharsRoundTripOnePerByte() {
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++)
			all[i] = (byte) i;
		String packed = new String(JTools.byteToChar(all));
		assertEquals(256, packed.length());
		assertArrayEquals(all, JTools.stringToByteArray(packed));
		// Ten hex digits become 5 bytes, two digits per byte.
		assertArrayEquals(new byte[] { 0x60, 0, 6, 0, 0 }, JTools.stringToByteArray(JTools.hexStr2bin("6000060000", 10)));
	}
}
