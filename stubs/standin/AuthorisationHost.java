/*
 * Stand-in for the authorisation host that the payment-terminal clients
 * (pss.ho.core.eft.client.TxClient and pss.ho.core.eft.siracfleet.TxClient) talk to, because the
 * real host cannot be had. It listens on loopback only: the Smart text protocol on 9998 and the
 * ISO 8583 pump protocol on 9997. Each connection carries one request, read with TcpMessage,
 * decoded with the project's own SmartProtocol or ISO8583PumpClient, decided by decide() and
 * answered in the same protocol.
 *
 * Run: java standin.AuthorisationHost [smartPort [pumpPort]]
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.ISO87APackagerBBitmap;

import pss.core.connectivity.message.TcpMessage;
import pss.core.tools.JTools;
import pss.core.tools.PssLogger;
import pss.ho.core.eft.protocol.implementation.ISO8583.pump.ISO8583PumpClient;
import pss.ho.core.eft.protocol.implementation.smart.SmartProtocol;
import pss.ho.transaction.BizTransaction;

public class AuthorisationHost {
	private final ServerSocket smart;
	private final ServerSocket pump;
	private final List<Thread> acceptors = new ArrayList<Thread>();
	private final Random random = new Random();
	// Approved purchases of the open batch, ticket -> amount; a void or a batch close takes them out
	private final Map<Long, Double> batch = new LinkedHashMap<Long, Double>();
	private long lastTicket = 0;
	private long lastTrace = 0;
	private long batchNumber = 1;

	public AuthorisationHost(int smartPort, int pumpPort) throws IOException {
		smart = listen(smartPort, true);
		try {
			pump = listen(pumpPort, false);
		} catch (IOException e) {
			smart.close();
			throw e;
		}
	}

	public static void main(String[] args) throws Exception {
		int smartPort = args.length > 0 ? Integer.parseInt(args[0]) : 9998;
		int pumpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9997;
		new AuthorisationHost(smartPort, pumpPort);
		System.out.println("authorisation host on 127.0.0.1: Smart " + smartPort + ", ISO 8583 pump " + pumpPort + " (Ctrl-C ends)");
		Thread.currentThread().join();
	}

	/** Returns once both ports are free again. */
	public void stop() throws Exception {
		smart.close();
		pump.close();
		for (Thread t : acceptors)
			t.join(5000);
	}

	private ServerSocket listen(int port, final boolean isSmart) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread("host-" + port) {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						Thread c = new Thread() {
							public void run() {
								serve(s, isSmart);
							}
						};
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		acceptors.add(t);
		return ss;
	}

	private void serve(Socket s, boolean isSmart) {
		try (Socket c = s) {
			c.setSoTimeout(30000);
			TcpMessage msg = new TcpMessage();
			msg.setSocket(c);
			msg.setEncrypted(false);
			String req = msg.recvMessage().toString();
			msg.sendMessage(isSmart ? answerSmart(req) : answerPump(req));
		} catch (Exception e) {
			PssLogger.logError(e);
		}
	}

	private String answerSmart(String req) throws Exception {
		SmartProtocol p = new SmartProtocol();
		p.setMessage(req);
		p.unpack();
		decide(p.getTransaction());
		return p.pack();
	}

	/** The reply is the request with the reply MTI and the host's fields 11, 38, 39, 62 and 63. */
	private String answerPump(String req) throws Exception {
		ISOMsg m = new ISOMsg();
		m.setPackager(new ISO87APackagerBBitmap());
		m.unpack(JTools.stringToByteArray(req));
		// ISO8583PumpClient.unpack reads replies, which always carry field 39: mark it undecided
		m.set(39, "-1");
		ISO8583PumpClient p = new ISO8583PumpClient();
		p.setMessage(new String(JTools.byteToChar(m.pack())));
		p.unpack();
		BizTransaction t = p.getTransaction();
		m.set(39, decide(t));
		m.setMTI(String.format("%04d", Integer.parseInt(m.getMTI()) + 10));
		m.set(11, "" + t.getTrace());
		m.set(38, t.getAuthNum());
		m.set(62, "" + t.getTicket());
		m.set(63, t.getHostMessage());
		return new String(JTools.byteToChar(m.pack()));
	}

	/**
	 * The host's rules. Sets the response code and host message and returns the code (ISO 8583
	 * style, two digits); an approval also gets a new ticket and authorisation number. A request
	 * without a trace gets one.
	 */
	private synchronized String decide(BizTransaction t) throws Exception {
		String type = t.getTransactionType() == null ? "" : t.getTransactionType().toUpperCase();
		if (t.getTrace() == 0)
			t.setTrace(++lastTrace);
		switch (type) {
		case "E":
			return answer(t, "00", "ECHO OK");
		case "A":
			return answer(t, "00", "ADMINISTRATIVE " + t.getInformation() + " ACCEPTED");
		case "S":
		case "P":
			if (t.getAmount() <= 0)
				return answer(t, "13", "AMOUNT REQUIRED");
			if (isEmpty(t.getPlainTrack2()) && isEmpty(t.getPlainAccountNumber()))
				return answer(t, "14", "CARD DATA REQUIRED");
			approve(t);
			if (type.equals("S"))
				batch.put(t.getTicket(), t.getAmount());
			return answer(t, "00", "APPROVED");
		case "V":
			long original = t.getOriginalTicket();
			if (batch.remove(original) == null)
				return answer(t, "25", "TICKET " + original + " NOT FOUND");
			approve(t);
			return answer(t, "00", "TICKET " + original + " VOIDED");
		case "C":
			double total = 0;
			for (double a : batch.values())
				total += a;
			String text = "BATCH " + batchNumber + " CLOSED: " + batch.size() + " TX, TOTAL " + String.format(Locale.ROOT, "%.2f", total);
			t.setBatchNumber(batchNumber++);
			batch.clear();
			return answer(t, "00", text);
		default:
			return answer(t, "12", "INVALID TRANSACTION " + type);
		}
	}

	private void approve(BizTransaction t) throws Exception {
		t.setTicket(++lastTicket);
		t.setAuthNum(String.format("%06d", random.nextInt(1000000)));
	}

	private static String answer(BizTransaction t, String code, String text) throws Exception {
		t.setResponseCode(Long.parseLong(code));
		t.setHostMessage(text);
		PssLogger.logInfo("host: " + t.getTransactionType() + " -> " + code + " " + text);
		return code;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
