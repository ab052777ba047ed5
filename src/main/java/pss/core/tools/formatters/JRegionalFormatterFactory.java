/*
 * Hands every caller one shared JRegionalFormatter, created when the class loads.
 */
package pss.core.tools.formatters;

public class JRegionalFormatterFactory {

	private static final JRegionalFormatter formatter = new JRegionalFormatter();

	public static JRegionalFormatter getRegionalFormatter() {
		return formatter;
	}
}
