/*
 * Single shared holder for the socket session's host, port and connected flag, which SocketHandler
 * and SocketClient update as the channel changes. getInstance creates it lazily with
 * double-checked locking on a volatile field, so all threads get the same instance.
 */
package com.telbevan.telbevan.socket;

public class SessionState {

	private String host;
	
	private static volatile SessionState instance;
	
	private boolean connected;
	
	private int port;
	
	private SessionState() {}

	public static SessionState getInstance() {
		if (null == instance) {
			synchronized (SessionState.class) {
				if (null == instance) {
					instance = new SessionState();
				}
			}
		}
		return instance;
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}
}
