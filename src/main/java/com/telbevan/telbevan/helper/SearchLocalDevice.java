/*
 * Forwards every device the shared LocalDeviceScanner finds on the local network, and every scan
 * failure, to an ISearchCallBack, without comparing against bound devices. Because the scanner is
 * one shared instance, a search and DeviceProbeHelper's probe stop each other's scans.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.telbevan.probe.LocalDeviceScanner;
import com.telbevan.telbevan.probe.ProbeCallback;

/**
 * @描述 搜索本地相同网络下的设备
 */
public enum SearchLocalDevice {
    mInstance;

    public final void startSearch(Context context, final ISearchCallBack searchCallBack) {
        // Any running scan is stopped before the new one starts.
        LocalDeviceScanner.mInstance.stopScan();
        LocalDeviceScanner.mInstance.startScan(context, new ProbeCallback() {
            @Override
            public void onSuccess(DeviceItemBean probeBean) {
                if (searchCallBack != null) {
                    searchCallBack.onSuccess(probeBean);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (searchCallBack != null) {
                    searchCallBack.onFailed(e);
                }
            }
        });
    }

    public final void stopSearch() {
        LocalDeviceScanner.mInstance.stopScan();
    }
}
