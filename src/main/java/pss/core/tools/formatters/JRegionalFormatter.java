/*
 * Each call builds a new DecimalFormat from "#,##0" plus one '0' per decimal, with '.' grouping,
 * ',' decimals and HALF_UP rounding. Zero or negative decimals both give a whole number, e.g.
 * 1234.5 becomes "1.235". The long overload always uses zero decimals.
 */
package pss.core.tools.formatters;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats numbers with '.' for thousands and ',' for decimals, e.g. 1234.5 with 2 decimals
 * gives "1.234,50".
 */
public class JRegionalFormatter {

	private DecimalFormat format(int decimals) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		StringBuilder pattern = new StringBuilder("#,##0");
		// In a pattern '.' always means the decimal point; the symbols set above decide what is
		// printed in its place.
		if (decimals > 0)
			pattern.append('.');
		for (int i = 0; i < decimals; i++)
			pattern.append('0');
		DecimalFormat format = new DecimalFormat(pattern.toString(), symbols);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	public String formatNumber(double value, int decimals) {
		return format(decimals).format(value);
	}

	public String formatNumber(long value) {
		return format(0).format(value);
	}
}
