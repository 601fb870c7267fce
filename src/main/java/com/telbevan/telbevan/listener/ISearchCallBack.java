/*
 * Callback for a device query that delivers the found device's bean, or an exception on failure.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 查询设备接口
 */
public interface ISearchCallBack {
    void onSuccess(DeviceItemBean deviceInfo);
    void onFailed(Exception error);
}
