/*
 * A Serializable android.util.Pair whose toString shows only the second value's text, so a null
 * second value throws NullPointerException.
 */
package bg.melnonex.smartcontrols.grid.components;

import android.util.Pair;

import java.io.Serializable;

public class SmartPair<X, Y> extends Pair<X, Y> implements Serializable {
	private static final long serialVersionUID = -4567531929107417961L;

	public SmartPair(X x, Y y) {
		super(x, y);
	}
	
	@Override
	public String toString() {
		return this.second.toString();
	}
}
