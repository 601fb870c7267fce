/*
 * Receives one device message as JSON, together with an integer uid.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * 本地设备消息监听
 */
public interface ILocalMessage {
    void onReceiveMsg(int uid, JSONObject message);
}
