package pss.core.connectivity.message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pss.core.tools.crypt.TripleDES;

/**
 * One message per frame: a two-byte big-endian length, then the message, one byte per char, so
 * chars 0-255 (packed ISO 8583 bytes) cross unchanged. An encrypted frame carries the message
 * TripleDES-encrypted, zero-filled to whole 8-byte blocks; its length still counts the plain
 * message.
 */
public class TcpMessage {
	private Socket socket;
	private boolean encrypted = false;

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void sendMessage(String msg) throws Exception {
		// ISO_8859_1 writes chars 0-255 as one byte each; any char above 255 is sent as '?'.
		byte[] body = msg.getBytes(StandardCharsets.ISO_8859_1);
		// 0xFFFF (65535) is the largest length the two-byte prefix can carry.
		if (body.length > 0xFFFF)
			throw new IOException("message too long: " + body.length);
		int len = body.length;
		// The body is zero-filled to whole 8-byte blocks before encryption, e.g. 13 bytes become
		// 16, while len stays 13 so the reader can cut the fill off.
		if (encrypted)
			body = TripleDES.encrypt(Arrays.copyOf(body, blocks(len)));
		byte[] frame = new byte[body.length + 2];
		frame[0] = (byte)(len >> 8);
		frame[1] = (byte)len;
		System.arraycopy(body, 0, frame, 2, body.length);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();
	}

	/** Blocks until a whole message has arrived; throws on end of stream or socket timeout. */
	public StringBuffer recvMessage() throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int len = in.readUnsignedShort();
		// An encrypted body is read as whole blocks, len rounded up as on the sending side.
		byte[] body = new byte[encrypted ? blocks(len) : len];
		in.readFully(body);
		// Cutting to len drops the zero fill the sender added.
		if (encrypted)
			body = Arrays.copyOf(TripleDES.decrypt(body), len);
		return new StringBuffer(new String(body, StandardCharsets.ISO_8859_1));
	}

	private static int blocks(int len) {
		// Rounds up to a multiple of 8: 13 gives 16, 16 stays 16, 0 stays 0.
		return (len + 7) / 8 * 8;
	}
}
