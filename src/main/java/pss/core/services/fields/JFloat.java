/*
 * The null check comes before unboxing, which would otherwise throw a NullPointerException.
 */
package pss.core.services.fields;

/** Reads as 0.0 while null. */
public class JFloat extends JObject<Double> {

	public void setValue(double value) {
		setObjectValue(value);
	}

	public double getValue() {
		return isNull() ? 0.0 : getObjectValue();
	}
}
