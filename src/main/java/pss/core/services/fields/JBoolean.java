package pss.core.services.fields;

/** Reads as false while null. */
public class JBoolean extends JObject<Boolean> {

	public void setValue(boolean value) {
		setObjectValue(value);
	}

	public boolean getValue() {
		// An unset flag reads as false; use isNull() to tell it from a stored false.
		return isNull() ? false : getObjectValue();
	}
}
