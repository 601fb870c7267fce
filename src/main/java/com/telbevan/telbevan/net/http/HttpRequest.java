/*
 * Base for the app's Volley requests that adds the same Charset, Content-Type and User-Agent
 * headers to every request. getHeaders is final and builds a fresh map on each call.
 */
package com.telbevan.telbevan.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequest<T> extends Request<T> {

	public HttpRequest(int method, String url,
			ErrorListener listener) {
		super(method, url, listener);
	}
	
	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF_8");
		headers.put("Content-Type", "json/application");
		headers.put("User-Agent", "WIFI-JX");
		return headers;
	}

}
