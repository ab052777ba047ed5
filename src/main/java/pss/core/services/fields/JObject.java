package pss.core.services.fields;

/**
 * A property value holder: null until a value is set, and again after setNull().
 */
public abstract class JObject<T> {

	/**
	 * Null is the only unset marker; any non-null value counts as set.
	 */
	private T value;

	protected T getObjectValue() {
		return value;
	}

	/**
	 * Passing null here has the same effect as setNull().
	 */
	protected void setObjectValue(T value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null;
	}

	public void setNull() {
		value = null;
	}

	/** Hook that subclasses override to compute their value. */
	public void preset() throws Exception {
	}

	/** The value as text; empty while null. */
	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
