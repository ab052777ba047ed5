package pss.core.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JTools {

	/**
	 * Pads value on the left with pad up to length characters. A value already as long as
	 * length, or longer, is returned whole (never cut).
	 */
	public static String lpad(String value, String pad, int length) {
		StringBuilder padding = new StringBuilder();
		// The whole pad is added each step, so a multi-char pad can overshoot: lpad("7", "ab", 4)
		// gives "abab7". pad must not be empty while padding is needed, or the loop never ends.
		while (padding.length() + value.length() < length)
			padding.append(pad);
		return padding + value;
	}

	/**
	 * Pads value on the right with pad up to length characters; a longer value is not cut.
	 */
	public static String rpad(String value, String pad, int length) {
		StringBuilder result = new StringBuilder(value);
		// Same rule as lpad: rpad("7", "ab", 4) gives "7abab", and pad must not be empty while
		// padding is needed.
		while (result.length() < length)
			result.append(pad);
		return result.toString();
	}

	/**
	 * Converts the first length hex digits of hex into bytes, two digits per byte, returned as
	 * a String with one char per byte (0..255).
	 */
	public static String hexStr2bin(String hex, int length) {
		StringBuilder result = new StringBuilder();
		// Reads whole digit pairs only, so an odd length drops the last digit: hexStr2bin("0aff",
		// 4) gives chars 10 and 255. A length past the end of hex throws.
		for (int i = 0; i + 1 < length; i += 2)
			result.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		return result.toString();
	}

	/**
	 * Rounds value to the given decimals (half up) on its binary value.
	 */
	public static double rd(double value, int decimals) {
		double factor = Math.pow(10, decimals);
		// Works on the binary product, so rd(1.005, 2) gives 1.0 (1.005 * 100 is 100.49999...).
		// Math.round rounds halves upward: rd(-2.5, 0) gives -2.0.
		return Math.round(value * factor) / factor;
	}

	/**
	 * Rounds value to the given decimals (half up) on its shortest decimal form, so values such
	 * as 1.005 that are stored slightly below their decimal form still round up.
	 */
	public static double forceRd(double value, int decimals) {
		// BigDecimal.valueOf goes through Double.toString, so 1.005 rounds from "1.005" to 1.01.
		// HALF_UP rounds away from zero: forceRd(-2.5, 0) gives -3.0.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * One char per byte, 0..255; the inverse of stringToByteArray.
	 */
	public static char[] byteToChar(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			chars[i] = (char) (bytes[i] & 0xFF);
		return chars;
	}

	/**
	 * One byte per char (its low 8 bits); the inverse of byteToChar.
	 */
	public static byte[] stringToByteArray(String value) {
		byte[] bytes = new byte[value.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) value.charAt(i);
		return bytes;
	}
}
