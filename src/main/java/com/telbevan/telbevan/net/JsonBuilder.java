/*
 * Builds the payloads for device commands, each marked by an app_cmd code: 101 for the list query,
 * 25 for sending a device key, 10 for sub-devices and 24 for device info. The list request comes
 * back as an insertion-ordered map, and the others come back as JSON strings built by JsonCommand.
 * A JSONException is only printed, and the method still returns whatever was put before it.
 */
package com.telbevan.telbevan.net;

import android.text.TextUtils;

import com.telbevan.telbevan.util.JsonCommand;
import com.telbevan.telbevan.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonBuilder {

    public static LinkedHashMap<String, Object> buildListRequest(LinkedList<String> imeis) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_cmd", "101");
        // A null or empty list leaves out the list entry, so the map holds only app_cmd.
        if (imeis != null && imeis.size() > 0) {
            JSONArray jsonArray = new JSONArray(imeis);
            params.put("list", jsonArray);
        }
        return params;
    }

    public static String buildKeyRequest(String imei, String key) {
        JsonCommand jsonCommand = new JsonCommand();
        try {
            jsonCommand.put("app_cmd", "25");
            jsonCommand.put("imei", imei);
            // An empty key is only logged, and the request is still built with it.
            if (TextUtils.isEmpty(key)) {
                LogUtils.warn("Http", "------------key----->null");
            }
            jsonCommand.put("DevKey", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonCommand.toString();
    }

    public static String buildSubDevRequest(String imei) {
        JsonCommand jsonCommand = new JsonCommand();
        try {
            jsonCommand.put("app_cmd", "10");
            jsonCommand.put("imei", imei);
            jsonCommand.put("SubDev", "00");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonCommand.toString();
    }

    public static String buildInfoRequest(String imei) {
        JsonCommand jsonCommand = new JsonCommand();
        try {
            jsonCommand.put("app_cmd", "24");
            jsonCommand.put("imei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonCommand.toString();
    }
}
