/*
 * Stand-in for LG U+'s BillCom socket relay service: the binder a run or test registers for the
 * IBillSocket intent. It opens a real TCP socket to the ip and port it is given; -1 and the last
 * error message report a failed write or read.
 */
package com.lguplus.common.bill;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class BillSocket extends IBillSocket.Stub {
	private static final int TIMEOUT_MS = 5000;

	private Socket m_socket = null;
	private String m_lastError = null;

	@Override
	public boolean connect(String appId, String ip, int port) {
		try {
			m_socket = new Socket();
			m_socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
			m_socket.setSoTimeout(TIMEOUT_MS);
			return true;
		} catch (IOException e) {
			m_lastError = "connect: " + e.getMessage();
			return false;
		}
	}

	@Override
	public int writeByOffset(byte[] data, int offset, int length) {
		try {
			m_socket.getOutputStream().write(data, offset, length);
			return length;
		} catch (IOException e) {
			m_lastError = "write: " + e.getMessage();
			return -1;
		}
	}

	@Override
	public int readBytes(byte[] buffer) {
		try {
			int n = m_socket.getInputStream().read(buffer);
			if (n < 0)
				m_lastError = "read: connection closed";
			return n;
		} catch (IOException e) {
			m_lastError = "read: " + e.getMessage();
			return -1;
		}
	}

	@Override
	public void close() {
		try {
			if (m_socket != null)
				m_socket.close();
		} catch (IOException e) {
			m_lastError = "close: " + e.getMessage();
		}
		m_socket = null;
	}

	@Override
	public String getLastErrorMsg() {
		return m_lastError;
	}
}
