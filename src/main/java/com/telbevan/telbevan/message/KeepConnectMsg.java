/*
 * Heartbeat message of type HEART with uid -1 and the fixed body "KeepConnect".
 */
package com.telbevan.telbevan.message;

public final class KeepConnectMsg extends BaseMsg {
	private static final long serialVersionUID = 9126644516468556157L;

	private static final String KEEP_CONNECT = "KeepConnect";

	public KeepConnectMsg() {
		super(MsgType.HEART);
		setUid(-1);
		setMsgBody(KEEP_CONNECT);
	}
}
