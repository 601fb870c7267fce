/*
 * Sends device requests either over the shared local socket session or as an HTTP request to the
 * device's server. requestData tries the local path first. When the session is not connected to
 * the bean's ip, it calls createSocket, which releases a session held to another host and connects
 * to that ip on AppConfig.localCommunicationPort. It then checks again and sends locally only over
 * a connected session to that same ip; otherwise the data goes to the bean's serverIp through
 * HttpClient. Both paths report through ResponseCallBack, passing the message uid and a JSONObject
 * on success.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.net.http.HttpClient;
import com.telbevan.telbevan.net.http.ResponseListener;
import com.telbevan.telbevan.socket.SessionState;
import com.telbevan.telbevan.socket.SocketHelper;
import com.telbevan.telbevan.socket.transport.ResultListener;
import com.telbevan.telbevan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 请求帮助类，远程请求调用 {@link HttpClient#sendRequest(String, String, ResponseListener)}，本地请求调用
 * {@link SocketHelper#sendMessage(String, ResultListener)}
 * # 1. 通过 {@link RequestHelper#createSocket(String)} 方法创建socket
 * # 2. 通过 {@link RequestHelper#registerListener(ILocalMessage)} 和
 * {@link RequestHelper#unRegisterListener()} 方法注册和解注册本地消息监听
 * # 3. 通过 {@link RequestHelper#releaseSocket()} 释放socket。
 * # 4. 通过 {@link RequestHelper#requestData(DeviceItemBean, String, ResponseCallBack)} 方法请求数据.
 */

public class RequestHelper {
    private static volatile RequestHelper instance = null;
    /**
     * Fetched once at class load and shared by every call that connects or sends.
     */
    private static volatile SocketHelper socketHelper = SocketHelper.getInstance();
    /**
     * Local connect attempts made by requestData. After 3 without a connection, requests go remote
     * until requestData finds a live connection to the bean's ip and resets the count.
     */
    private int reconnectCount = 0;

    /**
     * 判定本地链接成功
     *
     * @return true-本地链接成功，false-本地链接失败
     */
    public boolean isLocalConnected() {
        // Connection state comes from the SessionState singleton, not from this class.
        return SessionState.getInstance().isConnected();
    }

    /**
     * 创建socket，用于本地通信。
     * 已连接到同一地址时不重复创建，连接到其他地址时先释放原socket
     *
     * @param deviceIp 192.168...
     */
    public void createSocket(String deviceIp) {

        // A null or empty ip leaves the current session untouched.
        if (TextUtils.isEmpty(deviceIp)) {
            LogUtils.info("FindBugs", "--------TextUtils.isEmpty(ip)----------->");
            return;
        }
        if (isLocalConnected()) {
            LogUtils.info("FindBugs", "--------isLocalConnected()==true----------->");
            // A session already connected to this ip is kept as is, so repeated calls don't
            // reconnect.
            if (TextUtils.equals(deviceIp, SessionState.getInstance().getHost())) {
                LogUtils.info("FindBugs", "--------TextUtils.equals(ip, Session.getInstance().getHost())----------->");
                return;
            }
            releaseSocket();
        }
        LogUtils.error("FindBugs", "--------restartConnnect----req--->");
        socketHelper.connect(deviceIp, AppConfig.localCommunicationPort);
    }

    /**
     * 释放socket资源
     */
    public void releaseSocket() {
        SocketHelper.disconnect();
    }

    /**
     * 未连接时重新连接socket
     */
    public void restartSocket() {
        if (isLocalConnected()) return;
        LogUtils.info("FindBugs", "--------restartConnnect----req--->");
        // Reconnects to the host SessionState last recorded, on the configured local port.
        socketHelper.connect(SessionState.getInstance().getHost(), AppConfig.localCommunicationPort);
    }

    /**
     * 注册本地消息监听
     */
    public void registerListener(ILocalMessage iLocalMessage) {
        SocketHelper.setLocalMessageListener(iLocalMessage);
    }

    /**
     * 取消本地消息监听
     */
    public void unRegisterListener() {
        SocketHelper.clearLocalMessageListener();
    }


    /**
     * 发送通讯内容，可能是本地，也可能是远程
     *
     * @param bean     探测到的设备信息
     * @param data     通讯内容
     * @param callBack 注册回调
     */
    public void requestData(DeviceItemBean bean, String data, final ResponseCallBack callBack) {

        // A null bean fails through the callback, if one is given, before any session work.
        if (bean == null) {
            if (callBack != null)
                callBack.onFailed(new Exception("either ip or serverIp can not be null"));
            return;
        }

        // Local only over a session to this bean's own ip. createSocket moves the session there.
        boolean sameDevice = TextUtils.equals(bean.getIp(), SessionState.getInstance().getHost());
        //优先链接设备
        if (!(isLocalConnected() && sameDevice) && reconnectCount < 3) {
            // Each attempt counts before its outcome is known. With the device unreachable, the
            // first three calls each try createSocket (count 1, 2, 3) and go remote, and the
            // fourth goes remote without trying.
            createSocket(bean.getIp());
            reconnectCount++;
        }

        // Checked again because createSocket may have changed the session.
        if (isLocalConnected() && sameDevice) {
            reconnectCount = 0;
            //这里给出去的是 IP
            requestLocalData(bean.getIp(), data, callBack);
        } else {
            // The server ip is passed as the full request url.
            requestRemoteData(bean.getServerIp(), data, callBack);
        }
    }

    /**
     * 远程通过http通讯
     *
     * @param url      请求地址
     * @param data     通讯内容
     * @param callBack 回调监听者
     */
    public void requestRemoteData(String url, String data, final ResponseCallBack callBack) {
        // A null or empty url fails without sending anything.
        if (TextUtils.isEmpty(url)) {
            if (callBack != null)
                callBack.onFailed(new Exception("Url is empty"));
            return;
        }
        HttpClient.sendRequest(url, data, new ResponseListener() {
            @Override
            public void receiveSuccess(JSONObject data) {

                if (data == null) {
                    if (callBack != null) callBack.onFailed(new Exception("response is null"));
                    return;
                }
                try {
                    // The int under "wifi_cmd" becomes the uid given to onSuccess. A missing or
                    // non-integer value raises JSONException and is reported as a failure.
                    int uid = data.getInt("wifi_cmd");
                    if (callBack == null) return;
                    callBack.onSuccess(uid, data);
                } catch (JSONException e) {
                    if (callBack != null) callBack.onFailed(e);
                }
            }

            @Override
            public void receiveFailed(String errMsg) {
                if (callBack != null) callBack.onFailed(new Exception(errMsg));
            }
        });
    }

    /**
     * 本地通信
     *
     * @param deviceIp 192.168.8.5
     * @param data     {}
     * @param callBack 回调监听者
     */
    public void requestLocalData(String deviceIp, final String data, final ResponseCallBack callBack) {
        // Without a connected session the callback fails at once and nothing is sent.
        if (!isLocalConnected()) {
            if (callBack != null)
                callBack.onFailed(new Exception("please make sure socket is created"));
            return;
        }
        // sendMessage runs on a new thread for each request, so this method returns without
        // waiting for it.
        new Thread() {
            @Override
            public void run() {
                socketHelper.sendMessage(data, new ResultListener() {
                    @Override
                    public void receiveMsg(int uid, String data) {
                        if (callBack != null)
                            try {
                                // The reply body must be a JSON object; a parse error reaches
                                // onFailed.
                                callBack.onSuccess(uid, new JSONObject(data));
                            } catch (JSONException e) {
                                callBack.onFailed(e);
                            }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (callBack != null) callBack.onFailed(e);
                    }
                });
            }
        }.start();
    }


    private RequestHelper() {
    }

    /**
     * Creation is double-checked on the volatile field, so concurrent first calls share one
     * instance.
     */
    public static RequestHelper getInstance() {
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }
}
