/*
 * Runs TxClient's command-line jobs (purchase, void, batch close) against an AuthorisationHost
 * listening on 9998 and 9997, and reads the reply lines the client prints. A new host is started
 * before each test and stopped after it, so tickets, traces and the open batch start over each
 * time, and both ports are free for the next test. Each job goes through run, which captures the
 * client's printed output.
 */
package pss.ho.core.eft.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.AuthorisationHost;

/** The Smart client's jobs against the host stand-in on 127.0.0.1:9998. */
public class TxClientTest {
	private AuthorisationHost host;

	@Before
	public void startHost() throws Exception {
		host = new AuthorisationHost(9998, 9997);
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	/**
	 * Swaps System.out for a buffer while sendtx runs and restores it even when sendtx throws. The
	 * result is everything the client printed.
	 */
	static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new TxClient().sendtx(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	/**
	 * Returns the digits after the first "ticket:" in the output. If none is printed, the
	 * assertion fails with the whole output as its message.
	 */
	static String ticket(String out) {
		Matcher m = Pattern.compile("ticket:(\\d+)").matcher(out);
		assertTrue(out, m.find());
		return m.group(1);
	}

	@Test(timeout = 20000)
	public void purchaseIsApprovedOnlyWithCardData() throws Exception {
		// Each of these card arguments must get code 0 with a nonzero ticket and trace. T99 must
		// reach the host with neither track 2 nor account number, which the host answers with 14.
		for (String card : new String[] { "T11", "T14", "T10", "T15" }) {
			String out = run(card, "C", "100");
			assertTrue(out, out.contains("Response Code : 0") && out.contains("Host Message  : APPROVED"));
			assertTrue(out, !ticket(out).equals("0") && !out.contains("trace :0"));
		}
		String out = run("T99", "C", "100");
		assertTrue(out, out.contains("Response Code : 14") && out.contains("Host Message  : CARD DATA REQUIRED"));
		// the connection is closed once the reply is read
		TxClient tx = new TxClient();
		tx.setPlainTrack2("341111597242513=161220112011234500000");
		TxClient.txPurchase(tx, "100");
		assertTrue(tx.sendTransaction() != null && tx.tcpclient.getSocket().isClosed());
	}

	@Test(timeout = 20000)
	public void voidNeedsATicketTheHostApproved() throws Exception {
		// The approved ticket is the void's last argument. A second void of the same ticket finds
		// it already taken out of the open batch and gets 25.
		String tk = ticket(run("T11", "C", "100"));
		String out = run("T11", "V", "100", "3", "A", tk);
		assertTrue(out, out.contains("Response Code : 0") && out.contains("TICKET " + tk + " VOIDED"));
		out = run("T11", "V", "100", "3", "A", tk);
		assertTrue(out, out.contains("Response Code : 25") && out.contains("TICKET " + tk + " NOT FOUND"));
	}

	@Test(timeout = 20000)
	public void batchCloseCountsTheOpenBatch() throws Exception {
		// A fresh host's batch 1 holds just this one purchase of 100, hence "1 TX, TOTAL 100.00".
		run("T11", "C", "100");
		String out = run("T11", "B", "ACQ");
		assertTrue(out, out.contains("Response Code : 0") && out.contains("BATCH 1 CLOSED: 1 TX, TOTAL 100.00"));
	}

	@Test(timeout = 20000)
	public void hostDownIsReportedWithoutWaiting() throws Exception {
		host.stop();
		long t0 = System.currentTimeMillis();
		String out = run("T11", "C", "100");
		// With both ports closed, the connection is refused at once, so the error must be printed
		// well within the 10-second bound.
		assertTrue(out, out.contains("could not connect to localhost:9998"));
		assertTrue(System.currentTimeMillis() - t0 < 10000);
	}
}
