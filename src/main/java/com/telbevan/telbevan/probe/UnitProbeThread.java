/*
 * Keeps the remote state of a shared device list current by polling in rounds, pausing three
 * seconds after each. If every device has a non-null serverIp, each round sends a key login to
 * each device's server. Otherwise it first posts command 101 with the id list to
 * AppConfig.queryUrl, stores the returned addresses as http URLs and then runs the logins. Login
 * results change isRemoteOnline, isOnline and DeviceStatus in place, and report the whole list
 * through IProbeCallBack.onCallBack when a device's state changes. Two failure counters, one for
 * the address query and one per device for logins, hold back offline decisions until the third
 * failure.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.net.JsonBuilder;
import com.telbevan.telbevan.net.http.HttpClient;
import com.telbevan.telbevan.net.http.ResponseListener;
import com.telbevan.telbevan.util.JsonCommand;
import com.telbevan.telbevan.util.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单元探询线程
 */
public final class UnitProbeThread extends LoopThread {

    private static final String TAG = "UnitProbeThread";

    /**
     * Shared with the caller: items are changed in place, and this same list is passed to every
     * onCallBack.
     */
    LinkedList<DeviceItemBean> devices;

    IProbeCallBack callback;
    /**
     * Consecutive failures of the address query. It is reset by a parsed reply and after each
     * third failure.
     */
    int serverIpFailCount;
    // Remote login failures in a row, per device id
    private final Map<String, Integer> remoteFailCounts = new HashMap<String, Integer>();

    private LinkedList<String> deviceIds; // DeviceIDs

    /**
     * Rebuilt every round. It holds only non-null addresses, so its size shows whether any device
     * still lacks one.
     */
    private LinkedList<String> serverIps; // serverips

    public UnitProbeThread(LinkedList<DeviceItemBean> devices, IProbeCallBack callback) {
        this.devices = devices;
        this.callback = callback;
    }

    @Override
    public final void doWork() throws InterruptedException {
        // Size is read again each round; an empty or null list ends doWork.
        while (devices != null && devices.size() != 0) {
            if (deviceIds == null) {
                deviceIds = new LinkedList<String>();
            } else {
                deviceIds.clear();
            }
            if (serverIps == null) {
                serverIps = new LinkedList<String>();
            } else {
                serverIps.clear();
            }
            for (int i = 0; i < devices.size(); i++) {
                // Devices with an empty id are left out of the query list but are still probed.
                if (!TextUtils.isEmpty(devices.get(i).getDeviceId())) {
                    deviceIds.add(devices.get(i).getDeviceId());
                }
                // An empty string counts as present, so only null serverIps trigger the address
                // query.
                if (devices.get(i).getServerIp() != null) {
                    serverIps.add(devices.get(i).getServerIp());
                }
            }
            // 如果有设备的serverIp为null 则请求一次URL
            // 否则直接登陆
            if (devices.size() == serverIps.size()) {

                for (int i = 0; i < devices.size(); i++) {
                    probeDevice(devices.get(i));// 探询终端serverip
                }
                sleep(1000 * 3);

            } else {

                Map<String, Object> envelope = new LinkedHashMap<String, Object>();
                envelope.put("app_cmd", "101");
                // Command 101 carries every non-empty id, not just those missing an address; with
                // no ids the list key is left out.
                if (deviceIds != null && deviceIds.size() > 0) {
                    JSONArray array = new JSONArray(deviceIds);
                    envelope.put("list", array);
                }
                String command = new JsonCommand(envelope).toString();
                // send getServerIp
                HttpClient.sendRequest(AppConfig.queryUrl, command, new ResponseListener() {

                    @Override
                    public final void receiveSuccess(JSONObject object) {
                        Map<String, String> map = new HashMap<String, String>();
                        try {
                            JSONArray serverIpArray = object.getJSONArray("serverip");
                            JSONArray deviceIdArray = object.getJSONArray("list");
                            if (serverIpArray != null) {
                                LogUtils.verbose(TAG, "-------serverip------>" + serverIpArray);
                            }
                            for (int i = 0; i < serverIpArray.length(); i++) {
                                // Addresses and ids pair by position, so serverip[i] belongs to
                                // list[i]. A missing array, or a list shorter than serverip,
                                // throws JSONException and counts as a query failure.
                                map.put(deviceIdArray.getString(i), serverIpArray.getString(i));
                            }
                            serverIpFailCount = 0;
                            // 拼装最终的serviceIP地址
                            for (int i = 0; i < devices.size(); i++) {
                                // 如果服务器发过来的IP为空 则直接把IP置为空
                                if (TextUtils.isEmpty(map.get(devices.get(i).getDeviceId()))) {
                                    devices.get(i).setServerIp("");
                                } else {
                                    devices.get(i).setServerIp(buildUrl(map.get(devices.get(i).getDeviceId())));
                                }
                                // 探询终端serverip
                                probeDevice(devices.get(i));
                            }
                        } catch (JSONException e) {
                            receiveFailed(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public final void receiveFailed(String errorMsg) {
                        // The first two failures in a row change nothing; the third switches every
                        // device to its local state.
                        serverIpFailCount++;
                        if (serverIpFailCount < 3) {
                            return;
                        }
                        serverIpFailCount = 0;
                        // 如果多次获取 serverip 失败 则改成所有的设备支持本地登陆
                        synchronized (devices) {
                            for (int i = 0; i < devices.size(); i++) {
                                // Null rather than "", so the next round sees a missing address
                                // and queries again.
                                devices.get(i).setServerIp(null);
                                // 是否远程在线
                                devices.get(i).setRemoteOnline(false);
                                // 是否在线
                                devices.get(i).setOnline(devices.get(i).isLocalOnline());
                            }
                            if (callback != null) {
                                // Reported on every third failure, whether or not any flag
                                // changed.
                                callback.onCallBack(devices);
                            }
                        }
                    }

                });

                sleep(1000 * 3);
            }
        }

    }

    /**
     * 探询终端serverip
     *
     * @param item
     */
    private void probeDevice(final DeviceItemBean item) {
        // Only the first round without an address fires the callback; later rounds find
        // isRemoteOnline already false and stay silent.
        if (item == null || TextUtils.isEmpty(item.getServerIp())) {
            // 没有serverip时 若仍为远程在线则置为离线并回调
            if (item.isRemoteOnline()) {
                item.setRemoteOnline(false);
                item.setOnline(item.isLocalOnline());
                if (callback != null) {
                    callback.onCallBack(devices);
                }
            }
            return;
        }
        // Login body built from the device id and key, posted to the device's server URL.
        String content = JsonBuilder.buildKeyRequest(item.getDeviceId(), item.getKey());
        HttpClient.sendRequest(item.getServerIp(), content, new ResponseListener() {

            @Override
            public final void receiveSuccess(JSONObject object) {

                // A null body is ignored and leaves the failure count untouched.
                if (object == null) {
                    return;
                }
                try {
                    // 0 登陆成功 2 密码错误
                    String value = object.getString("result");
                    if (TextUtils.equals(value, "0")) {
                        // Success clears this device's failure streak even when the device was
                        // already online.
                        remoteFailCounts.put(item.getDeviceId(), 0);
                        if (!item.isRemoteOnline()) {
                            item.setRemoteOnline(true);
                            // Remote success marks the device online whatever the local flag is,
                            // and replaces a previous wrong-key status.
                            item.setOnline(true);
                            item.setDeviceStatus(DeviceStatus.NOMORAL);
                            if (callback != null) {
                                callback.onCallBack(devices);
                                LogUtils.info("FindBugs", "-----RemoteOnline-------0--->");
                            }
                        }
                        return;
                    }
                    if (TextUtils.equals(value, "2")) {// 密码错误
                        // A wrong key already recorded while remote-offline is not reported again,
                        // so repeated result 2 gives one callback.
                        if (!item.isRemoteOnline() && item.getDeviceStatus() == DeviceStatus.ERROR_PASSWORD) {
                            return;
                        }
                        // A wrong key applies at once, without the three-failure delay.
                        item.setRemoteOnline(false);
                        item.setOnline(item.isLocalOnline());
                        item.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                        if (callback != null) {
                            callback.onCallBack(devices);
                            LogUtils.info("FindBugs", "-----RemoteOnline-------2--->");
                        }
                        return;
                    }

                    // 其他结果
                    if (!remoteFailedThrice(item)) {// 远程出错3次才设置状态
                        return;
                    }
                    // A third failure on a device that is already remote-offline still resets its
                    // counter but reports nothing.
                    if (!item.isRemoteOnline()) {
                        return;
                    }
                    item.setRemoteOnline(false);
                    item.setOnline(item.isLocalOnline());
                    if (callback == null) {
                        return;
                    }
                    callback.onCallBack(devices);
                    LogUtils.info("FindBugs", "-----RemoteOnline-------1--->");
                } catch (JSONException e) {
                    // An unreadable result field counts toward the same streak as a transport
                    // failure.
                    receiveFailed(e.getLocalizedMessage());
                }

            }

            @Override
            public final void receiveFailed(String errorMsg) {
                // Transport failures share the per-device streak with unexpected results; for
                // example, two timeouts and then one odd result make three.
                if (!remoteFailedThrice(item)) {
                    return;
                }

                if (item.isRemoteOnline()) {
                    item.setRemoteOnline(false);
                    item.setOnline(item.isLocalOnline());
                    if (callback != null) {
                        callback.onCallBack(devices);
                        LogUtils.info("FindBugs", "-----RemoteOnline-------errorMsg--->");
                    }
                }

            }
        });
    }

    /**
     * Counts one more remote failure of this device. True at the third in a row, which starts the
     * count again.
     */
    private boolean remoteFailedThrice(DeviceItemBean item) {
        Integer count = remoteFailCounts.get(item.getDeviceId());
        // Trace: no entry becomes 1, then 2; the third call computes 3, stores 0 and returns true,
        // so a fourth failure starts again at 1.
        count = count == null ? 1 : count + 1;
        remoteFailCounts.put(item.getDeviceId(), count < 3 ? count : 0);
        return count >= 3;
    }

    private static String buildUrl(String serverIp) {
        StringBuilder builder = new StringBuilder();
        builder.append("http://");
        builder.append(serverIp);
        builder.append(":");
        builder.append(AppConfig.devicePort);
        return builder.toString();
    }

}
