/*
 * Serializable base for socket messages, holding a type set by each subclass constructor, a string
 * body and an int uid. The type's accessors are private, so outside this class the type appears
 * only in toString.
 */
package com.telbevan.telbevan.message;

import java.io.Serializable;

public abstract class BaseMsg implements Serializable {

	private static final long serialVersionUID = -2913778651728896967L;

	private MsgType msgType;
	private String msgBody;
	private int uid;

	public BaseMsg(MsgType msgType) {
		this.msgType = msgType;
	}

	public final String getMsgBody() {
		return msgBody;
	}

	public final void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	private MsgType getMsgType() {
		return msgType;
	}

	private void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}

	public final int getUid() {
		return uid;
	}

	public final void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public final String toString() {
		// Printed as BaseMsg{mMsgType=..., mMsgBody='...', Uid=...}.
		return "BaseMsg{" +
                "mMsgType=" + msgType +
                ", mMsgBody='" + msgBody + '\'' +
                ", Uid=" + uid +
                '}';
	}
}
