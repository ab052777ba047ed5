/*
 * Checks that JSubmit.submit(JEvent) calls the overridable no-argument submit() exactly once.
 */
package pss.core.tools.submit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JSubmitTest {

	@Test
	public void submittingAnEventRunsSubmit() throws Exception {
		final int[] runs = { 0 };
		new JSubmit() {
			@Override
			public void submit() {
				runs[0]++;
			}
		}.submit(new JEvent());
		assertEquals(1, runs[0]);
	}
}
