/*
 * Receives an HttpClient outcome: the parsed JSON, or a failure's localized message.
 */
package com.telbevan.telbevan.net.http;

import org.json.JSONObject;

public interface ResponseListener {
	public void receiveSuccess(JSONObject response);

	public void receiveFailed(String errorContent);
}
