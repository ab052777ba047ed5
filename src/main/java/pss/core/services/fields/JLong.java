/*
 * setValue boxes the long, and getValue checks isNull before unboxing.
 */
package pss.core.services.fields;

/** Reads as 0 while null. */
public class JLong extends JObject<Long> {

	public void setValue(long value) {
		setObjectValue(value);
	}

	public long getValue() {
		return isNull() ? 0 : getObjectValue();
	}
}
