/*
 * Checks that one run of JTransientFileSystemGC over a JTransientFileSystem rooted at a temporary
 * folder deletes only past-stamped files, in the root and in its subfolder alike. Future-stamped
 * files and files with other names are kept, and each unrecognised name is reported on standard
 * output, which is captured while the run lasts.
 */
package pss.core.tools.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JTransientFileSystemGCTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void oneCollectionDeletesOnlyExpiredFilesAndLogsOthers() throws Exception {
		long now = System.currentTimeMillis();
		File root = tmp.getRoot();
		File sub = tmp.newFolder("sub");
		for (File dir : new File[] { root, sub }) {
			// This name is a millisecond timestamp one minute before now, so it must be collected;
			// the next, one hour ahead, must survive.
			new File(dir, (now - 60000) + ".tmp").createNewFile();
			new File(dir, (now + 3600000) + ".tmp").createNewFile();
			new File(dir, "notes.txt").createNewFile();
		}
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			new JTransientFileSystemGC(new JTransientFileSystem(root.getPath())).run();
		} finally {
			System.setOut(out);
		}
		for (File dir : new File[] { root, sub }) {
			String[] left = dir.list();
			java.util.Arrays.sort(left);
			assertEquals((now + 3600000) + ".tmp,notes.txt" + (dir == root ? ",sub" : ""), String.join(",", left));
		}
		// Splitting with limit -1 keeps trailing empty parts, so two occurrences give three parts:
		// one notice for each of the two notes.txt files.
		assertEquals(2, log.toString().split("Unrecognizable object notes.txt", -1).length - 1);
		assertTrue(log.toString().contains("DEBUG"));
	}
}
