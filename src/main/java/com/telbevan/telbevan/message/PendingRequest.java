/*
 * Pairs a request tag with the ResultListener that gets its answer. Both values come from the
 * constructor, and their setters are private, so callers can only read them.
 */
package com.telbevan.telbevan.message;

import com.telbevan.telbevan.socket.transport.ResultListener;

import java.io.Serializable;

/**
 * < 请求标记与对应的回调
 */

public final class PendingRequest implements Serializable  {
	private static final long serialVersionUID = -7348336463862637749L;

	private String tag;
	private ResultListener callback;

	public PendingRequest(String tag, ResultListener callback) {
		this.tag = tag;
		this.callback = callback;
	}

	public final String getTag() {
		return tag;
	}

	private void setTag(String tag) {
		this.tag = tag;
	}

	public final ResultListener getCallback() {
		return callback;
	}

	private void setCallback(ResultListener callback) {
		this.callback = callback;
	}
}
