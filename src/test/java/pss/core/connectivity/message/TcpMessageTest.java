/*
 * Sends two messages through TcpMessage over a loopback socket pair and reads them back on the
 * other end. The first message holds every char from 0 to 255. The check is that each frame comes
 * back as exactly one message with every byte unchanged.
 */
package pss.core.connectivity.message;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import pss.core.connectivity.tcp.TcpClient;

public class TcpMessageTest {
	@Test(timeout = 10000)
	public void eachFrameIsOneMessageAndEveryByteCrossesUnchanged() throws Exception {
		StringBuilder all = new StringBuilder();
		// All 256 single-byte char values, including 0 and those above 127.
		for (char c = 0; c < 256; c++)
			all.append(c);
		// Port 0 lets the system pick a free port. The backlog of 1 is enough for the single
		// client.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TcpClient client = new TcpClient();
			client.connect("127.0.0.1", ss.getLocalPort());
			// A 5-second socket timeout keeps a missing frame from blocking forever, and the
			// 10-second test timeout covers the whole exchange.
			client.setSocketTimeout(5000);
			try (Socket peer = ss.accept()) {
				TcpMessage out = new TcpMessage();
				out.setSocket(client.getSocket());
				out.sendMessage(all.toString());
				// Both messages are written before any read, so the receiver must find the
				// boundary between the two frames by itself.
				out.sendMessage("second");
				TcpMessage in = new TcpMessage();
				in.setSocket(peer);
				assertEquals(all.toString(), in.recvMessage().toString());
				assertEquals("second", in.recvMessage().toString());
			}
			client.getSocket().close();
		}
	}
}
