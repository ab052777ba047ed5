/*
 * Checks TripleDES. A 16-byte text encrypts to something different and decrypts back to the same
 * bytes. main with -e writes output and nothing on stderr. main with -g writes a 24-byte key file
 * that setKey accepts.
 */
package pss.core.tools.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class TripleDESTest {
	@Test
	public void decryptGivesBackWhatEncryptTook() throws Exception {
		// 16 bytes, exactly two 8-byte DES blocks.
		byte[] text = "0123456789abcdef".getBytes("ISO-8859-1");
		byte[] c = TripleDES.encrypt(text);
		assertFalse(Arrays.equals(text, c));
		assertArrayEquals(text, TripleDES.decrypt(c));
	}

	@Test
	public void mainEncryptRuns() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		// Captures stdout and stderr so the run can be checked. The finally block restores them
		// even if main throws.
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			TripleDES.main(new String[] { "-e" });
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("", e.toString());
		assertFalse(o.size() == 0);
	}

	@Test
	public void mainGenerateWritesAKeyThatSetKeyTakes() throws Exception {
		File key = File.createTempFile("tdes", ".key");
		key.deleteOnExit();
		TripleDES.main(new String[] { "-g", key.getPath() });
		byte[] k = Files.readAllBytes(key.toPath());
		// 24 bytes is the size of a three-key Triple DES key.
		assertEquals(24, k.length);
		TripleDES.setKey(k);
	}
}
