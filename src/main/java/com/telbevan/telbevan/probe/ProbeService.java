/*
 * Starts probing a list of bound devices and reports results to a callback. stopProbe ends the
 * probing.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.IProbeCallBack;

import java.util.LinkedList;

/**
 * 绑定设备探询服务
 */
public interface ProbeService {

    void startProbe(Context context, LinkedList<DeviceItemBean> bindDevices, IProbeCallBack callBack);

    void stopProbe();
}
