/*
 * Callback for a network configuration attempt that receives either the device's bean or the
 * exception that ended it.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 配网监听
 */
public interface  ConfigureListener {
    void onSuccess(DeviceItemBean deviceInfo);
    void onFailed(Exception error);
}
