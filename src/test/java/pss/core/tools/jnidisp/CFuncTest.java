/*
 * Checks that CFunc binds a C function by library and symbol name and calls it with an Object
 * array of arguments: cos(0.0) gives 1.0 and strlen("hello") gives 5.
 */
package pss.core.tools.jnidisp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CFuncTest {

	@Test
	public void callsLibraryFunctionsByName() {
		assertEquals(1.0, new CFunc("libm.so.6", "cos").callDouble(new Object[] { 0.0 }), 0);
		assertEquals(5, new CFunc("libc.so.6", "strlen").callInt(new Object[] { "hello" }));
	}

	@Test
	public void unknownFunctionOrLibraryRaisesError() {
		// A missing symbol and a missing library must both make the constructor throw
		// UnsatisfiedLinkError.
		for (String[] f : new String[][] { { "libc.so.6", "no_such_function" }, { "libno_such_library.so", "cos" } }) {
			try {
				new CFunc(f[0], f[1]);
				throw new AssertionError("no error for " + f[1]);
			} catch (UnsatisfiedLinkError expected) {
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesConventionsOtherThanC() {
		new CFunc("libm.so.6", "cos", "stdcall");
	}
}
