package com.telbevan.telbevan.socket;

/**
 * One process-wide session. SocketHandler sets connected true on activation and on every read. It
 * is set false on inactive, on errors, on close and on keepAlive.
 */
public class SessionState {

	private String deviceId;
	
	private static volatile SessionState instance;
	
	private boolean connected;
	
	private int status;
	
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

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void setConnected(boolean connected) {
		this.connected = connected;
	}
}
