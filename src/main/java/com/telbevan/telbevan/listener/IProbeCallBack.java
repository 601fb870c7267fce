/*
 * Receives the list of DeviceItemBean devices whose probe results are being reported.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.LinkedList;

/**
 * 绑定设备在线状态回调
 */
public interface IProbeCallBack {
    void onCallBack(LinkedList<DeviceItemBean> devices);
}
