package pss.core.connectivity.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

/**
 * Opens the TCP connection to a host, directly or through an HTTP proxy.
 */
public class TcpClient {
	private Socket socket;
	private Proxy proxy = Proxy.NO_PROXY;
	// Also bounds connect, so a host that does not answer blocks no longer than a read would
	private int timeout = 80000;

	public void setProxy(String host, int port) {
		// An unresolved address leaves the host name for the proxy to look up.
		proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}

	public void connect(String host, int port) throws IOException {
		socket = new Socket(proxy);
		try {
			// Through a proxy the target stays unresolved and the proxy looks it up; a direct
			// connection resolves it here.
			socket.connect(proxy == Proxy.NO_PROXY ? new InetSocketAddress(host, port) : InetSocketAddress.createUnresolved(host, port), timeout);
		} catch (IOException e) {
			// The socket that failed to connect is closed before the error is passed on.
			socket.close();
			throw new IOException("could not connect to " + host + ":" + port + " (" + e.getMessage() + ")", e);
		}
	}

	public void setSocketTimeout(int millis) throws IOException {
		timeout = millis;
		// The value also bounds the next connect; a socket that is already open gets it as its
		// read timeout.
		if (socket != null)
			socket.setSoTimeout(millis);
	}

	public Socket getSocket() {
		return socket;
	}
}
