/*
 * Callback for a device reply that carries an integer code with a JSON payload, or an exception.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * 设备应答回调
 */
public interface ResponseCallBack {
    void onSuccess(int code, JSONObject message);
    void onFailed(Exception error);
}
