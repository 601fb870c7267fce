/*
 * Compares a device's firmware versions from a server reply and can ask the server to update, both
 * through HttpClient.sendRequest callbacks. updateDeviceVersion reads hw and ver, compares them
 * part by part and reports to an UpdateVersionListener. sendUpdateCpmmand sends a request and
 * ignores the reply. As a one-constant enum, mInstance is the only instance.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.net.JsonBuilder;
import com.telbevan.telbevan.net.http.HttpClient;
import com.telbevan.telbevan.net.http.ResponseListener;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;

import org.json.JSONException;
import org.json.JSONObject;

public enum UpdateHelper {
    mInstance;
	private String pendingVersion; // 待更新版本
	private Context context;
	/**
	 * Handler() binds to the Looper of the thread that first loads this enum, so that thread needs
	 * a Looper.
	 */
	private static Handler handler = new Handler();
	private DeviceItemBean deviceItem;
	private   UpdateChangeListener changeListener;

	// 获取待更新版本和硬件版本,判断是否可以更新
	public  final void updateDeviceVersion(String url, String imei,
			final UpdateVersionListener listener) {
		// Returns with no listener call when imei or url is null or empty.
		if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(url))
			return;
		HttpClient.sendRequest(url, JsonBuilder.buildSubDevRequest(imei), new ResponseListener() {

			@Override
			public void receiveSuccess(JSONObject object) {
				try {
					// A missing suc, ver or hw key throws JSONException, which is reported through
					// onFailed.
					int suc = object.getInt("suc");
					String ver = object.getString("ver");
					String hware = object.getString("hw");

					if (listener == null)
						return;
					// suc must be 0. The dotted parts are compared in turn as integers: hw "2.0" is
					// newer than ver "1.10". A missing or unparseable part counts as 0.
					if (suc == 0 && compareVersion(hware, ver) > 0) {
						listener.onNeedUpdate(ver, hware);
					} else {
						listener.onNotRequired();
					}
				} catch (JSONException e) {
					if (listener != null)
						listener.onFailed(e);
				}
			}

			@Override
			public void receiveFailed(String error) {
				if (listener != null)
					listener.onFailed(new Exception(
							"Get infomation from server failed"));
			}
		});
	}

	// 更新
	public final void sendUpdateCpmmand(String url, String imei) {
		// Only an empty imei stops the request. Both callbacks are empty, so the caller learns
		// nothing of the outcome.
		if (TextUtils.isEmpty(imei))
			return;
		HttpClient.sendRequest(url, JsonBuilder.buildInfoRequest(imei), new ResponseListener() {
			@Override
			public void receiveSuccess(JSONObject object) {
			}

			@Override
			public void receiveFailed(String error) {
			}
		});
	}

	/**
	 * Returns a negative, zero or positive value. Missing trailing parts count as 0, so "1.2"
	 * equals "1.2.0".
	 */
	private static int compareVersion(String first, String second) {
		String[] a = first.split("\\."), b = second.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int difference = Integer.compare(parseInt(i < a.length ? a[i] : "0"), parseInt(i < b.length ? b[i] : "0"));
			if (difference != 0)
				return difference;
		}
		return 0;
	}

	/**
	 * Any non-number, such as "1a" or an empty part, yields 0.
	 */
	private static int parseInt(String string) {
		try {
			return Integer.parseInt(string);
		} catch (NumberFormatException e) {
		}
		return 0;
	}
}
