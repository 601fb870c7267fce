/*
 * Sends a JSON string as a POST body through the application's shared Volley queue and turns the
 * outcome into ResponseListener calls. Each send wraps the body in a JsonObjectRequest. Its
 * success path calls receiveSuccess, and its error path calls receiveFailed with the error's
 * localized message. BaseApplication then gives the request a 6000 ms timeout, no retries, and a
 * tag that cancelRequests can later cancel by.
 */
package com.telbevan.telbevan.net.http;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.telbevan.telbevan.common.BaseApplication;
import com.telbevan.telbevan.util.LogUtils;

import org.json.JSONObject;

public final class HttpClient {
	
	private static final String TAG = "Http";

	/**
	 * Http,发送json请求给服务器
	 * 
	 * @param url
	 *            请求的连接地址
	 * @param body
	 *            请求体
	 * @param key
	 *            请求的tag
	 * @param listener
	 *            成功接收到响应的回调
	 */
	private static void sendRequestWithKey(String url, String body,
			String key, final ResponseListener listener) {
		LogUtils.info(TAG, "params=" + body);
		// The key becomes the request tag. A null or empty key falls back to the application's
		// default tag, which can only be cancelled together with every other untagged request.
		BaseApplication.getInstance().addToRequestQueue(
				new JsonObjectRequest(url, body,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								// With a null listener the result is dropped and not logged.
								if (listener != null) {
									listener.receiveSuccess(result);
									if (result != null)
										LogUtils.info(TAG,
												"result=" + result);
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (listener != null) {
									if (error != null)
										LogUtils.info(TAG,
												"error="
														+ error.getLocalizedMessage());
									listener.receiveFailed(error
											.getLocalizedMessage());
								}
							}
						}), key);
	}

	/**
	 * Http,发送json请求给服务器
	 * 
	 * @param url
	 *            请求的连接地址
	 * @param body
	 *            请求体
	 * @param listener
	 *            成功接收到响应的回调
	 */
	public static void sendRequest(String url, String body,
			final ResponseListener listener) {
		LogUtils.info(TAG, "params=" + body);
		// The empty tag always resolves to the application's default tag.
		BaseApplication.getInstance().addToRequestQueue(
				new JsonObjectRequest(url, body,
						new Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								if (listener != null) {
									listener.receiveSuccess(result);
									if (result != null)
										LogUtils.info(TAG,
												"result=" + result);
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (listener != null) {
									if (error != null)
										LogUtils.info(TAG,
												"error="
														+ error.getLocalizedMessage());
									listener.receiveFailed(error
											.getLocalizedMessage());
								}
							}
						}), "");
	}

	/**
	 * 根据tag来停止前需要发送的请求
	 * 
	 * @param tag
	 */
	private static void cancelRequests(String tag) {
		BaseApplication.getInstance().cancelAll(tag);
	}

}
