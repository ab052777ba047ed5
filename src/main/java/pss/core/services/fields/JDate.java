/*
 * Stores and returns the same Date object; it reads null while unset.
 */
package pss.core.services.fields;

public class JDate extends JObject<java.util.Date> {

	public void setValue(java.util.Date value) {
		setObjectValue(value);
	}

	public java.util.Date getValue() {
		return getObjectValue();
	}
}
