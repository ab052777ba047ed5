/*
 * Binds to a named native function found by the native find call, storing its handle in the
 * inherited peer field; each call method hands an argument array to native code and returns a
 * result of its type.
 */
package pss.core.tools.jnidisp;

public class CFunc extends CPtr {

	public CFunc(String library, String function, String convention) {
		// Only the "C" convention is accepted; any other string throws before the lookup runs.
		if (!convention.equals("C")) {
			throw new IllegalArgumentException("unrecognized calling convention: "
											   + convention);
		}
		peer = find(library, function);
	}

	public CFunc(String library, String function) {
		peer = find(library, function);
	}

	private CFunc() { }

	private native long find(java.lang.String library, java.lang.String function);

	public native CPtr callCPtr(Object args[]);

	public native void   callVoid(Object args[]);

	public native double callDouble(Object args[]);

	public native float  callFloat(Object args[]);

	public native int    callInt(Object args[]);
}
