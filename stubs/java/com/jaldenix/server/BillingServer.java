/*
 * Stand-in for the game's BillCom billing server, which a run or test starts on a loopback port.
 * For each connection it reads one request and answers 12 bytes, big-endian: the reply length,
 * the request's packet type (its int at offset 4) and the result. The result is unpaid (0) unless
 * a test's own call to setResult sets it (1 is paid).
 */
package com.jaldenix.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class BillingServer implements Runnable {
	private final ServerSocket m_server;
	private volatile int m_result = 0;

	public BillingServer() throws IOException {
		m_server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "BillingServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return m_server.getLocalPort();
	}

	public void setResult(int result) {
		m_result = result;
	}

	public void close() throws IOException {
		m_server.close();
	}

	@Override
	public void run() {
		while (!m_server.isClosed()) {
			try (Socket socket = m_server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				in.readInt();
				int packetType = in.readInt();
				in.skip(in.available());

				// one write, so the reply arrives whole
				socket.getOutputStream().write(ByteBuffer.allocate(12).putInt(12).putInt(packetType).putInt(m_result).array());
			} catch (IOException e) {
				// closed, or the request was short: wait for the next one
			}
		}
	}
}
