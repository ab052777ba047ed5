package pss.ho.core.eft.siracfleet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pss.core.tools.JTools;
import standin.AuthorisationHost;

/** The ISO 8583 pump client against the host stand-in on 127.0.0.1:9997. */
public class TxClientTest {
	private AuthorisationHost host;
	private final PrintStream old = System.out;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	@Before
	public void startHost() throws Exception {
		System.setProperty("siracfleet.host", "127.0.0.1");
		host = new AuthorisationHost(9998, 9997);
		System.setOut(new PrintStream(buf, true));
	}

	@After
	public void stopHost() throws Exception {
		System.setOut(old);
		host.stop();
		System.clearProperty("siracfleet.host");
	}

	/**
	 * Counts ECHO OK host messages in the captured output. Splitting with limit -1 turns n
	 * occurrences into n + 1 parts.
	 */
	private int answers() {
		return buf.toString().split("Host Message  : ECHO OK", -1).length - 1;
	}

	@Test(timeout = 20000)
	public void echoIsAnsweredAndStartSendsUntilShutdown() throws Exception {
		TxClient.main(new String[0]);
		String out = buf.toString();
		assertTrue(out, out.contains("Response Code : 0") && out.contains("Host Message  : ECHO OK"));
		assertTrue(out, out.contains("Information   : 03=1|04=3|05="));
		// the amount printed is the one sent: field 05 of the information is idx * .59, the amount idx * 2.83
		Matcher m = Pattern.compile("05=([0-9.]+)\\|").matcher(out);
		assertTrue(out, m.find());
		// For example, if field 05 reads 1.18, then 1.18 / .59 rounds to idx 2, so the printed
		// amount must equal JTools.rd(2 * 2.83, 2), which is 5.66.
		assertTrue(out, out.contains("amount        : " + JTools.rd(Math.round(Double.parseDouble(m.group(1)) / .59) * 2.83, 2) + "\n"));

		new TxClient().start("DEV00001");
		Thread sender = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("DEV00001"))
				sender = t;
		assertNotNull(sender);
		// The count includes main's one answer, so this waits for at least two more from the
		// sender. The join then shows that doShutdown ends the sender within five seconds.
		while (answers() < 3)
			Thread.sleep(20);
		TxClient.doShutdown(null);
		sender.join(5000);
		assertFalse(sender.isAlive());
	}
}
