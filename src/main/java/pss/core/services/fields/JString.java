/*
 * Holds text. getValue returns null while unset, whereas toString returns an empty string.
 */
package pss.core.services.fields;

public class JString extends JObject<String> {

	public void setValue(String value) {
		setObjectValue(value);
	}

	public String getValue() {
		return getObjectValue();
	}
}
