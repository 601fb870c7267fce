/*
 * Incoming message: a BaseMsg of type RECEIVE, created either empty or with a uid and a body.
 */
package com.telbevan.telbevan.message;

/**
 * @描述 接收消息
 */
public final class ReceiveMsg extends BaseMsg {
	private static final long serialVersionUID = 2758594125223084198L;

	public ReceiveMsg() {
		super(MsgType.RECEIVE);
	}

	public ReceiveMsg(int uid, String msgBody) {
		super(MsgType.RECEIVE);
		setMsgBody(msgBody);
		setUid(uid);
	}
}
