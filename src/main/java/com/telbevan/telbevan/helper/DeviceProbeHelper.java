/*
 * Keeps the online state of a list of bound devices up to date from local network scans.
 * startProbe stores the list and the callback, restarts the shared LocalDeviceScanner with
 * scanListener, and starts a UnitProbeThread on the same list. For each scan hit, scanListener
 * holds the list's lock while it does three things. It ages out devices not seen recently, then
 * finds the bound device with the hit's id and sets its status and flags from whether the key
 * matches. Unknown ids go into newDevices. The callback receives the whole list when a hit changes
 * some device's local state, and a NoResponseException marks every device locally offline.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.probe.LocalDeviceScanner;
import com.telbevan.telbevan.probe.ProbeCallback;
import com.telbevan.telbevan.probe.ProbeService;
import com.telbevan.telbevan.probe.UnitProbeThread;
import com.telbevan.telbevan.util.LogUtils;

import java.util.LinkedList;

/**
 * @描述 探测设备帮助类
 */

public class DeviceProbeHelper implements ProbeService {

    private UnitProbeThread probeThread;

    private LinkedList<DeviceItemBean> devices;

    private LinkedList<DeviceItemBean> newDevices;

    private IProbeCallBack callBack;

    @Override
    public void startProbe(Context context, LinkedList<DeviceItemBean> bindDevices, IProbeCallBack probeCallBack) {
        // A null or empty list returns at once, so the fields and any running probe stay as they
        // were.
        if (bindDevices == null || bindDevices.size() == 0) return;
        // These fields are set before the scanner restarts because scanListener reads devices,
        // newDevices and callBack on every hit.
        newDevices = new LinkedList<DeviceItemBean>();
        devices = bindDevices;
        callBack = probeCallBack;
        // An earlier start is stopped and its probe thread waited for, so the new one watches
        // this list and tells this callback. The scanner is restarted on every call.
        stopProbe();
        LoopThread.awaitEnd(probeThread);
        LocalDeviceScanner.mInstance.startScan(context, scanListener);
        if (probeThread == null || !probeThread.isAlive()) {
            // The thread gets the same list object that scanListener updates and locks.
            probeThread = new UnitProbeThread(bindDevices, probeCallBack);
        }
        if (probeThread != null && !probeThread.isAlive()) {
            probeThread.start();
        }
    }

    @Override
    public void stopProbe() {
        // The scan is stopped first. The probe thread is only asked to stop, and startProbe waits
        // for it.
        LocalDeviceScanner.mInstance.stopScan();
        if (probeThread != null && probeThread.isAlive()) {
            probeThread.requestStop();
        }
    }

    private ProbeCallback scanListener = new ProbeCallback() {
        @Override
        public void onSuccess(DeviceItemBean probeBean) {
            boolean needSendCallback = false;
            boolean isNewDevice = true;
            // Aging, matching and the callback run as one step under the list's own lock.
            synchronized (devices) {
                for (int i = 0; i < devices.size(); i++) {
                    DeviceItemBean bindedDevice = devices.get(i);
                    // A device counts as unseen after more than 6000 ms: one last probed 10000 ms
                    // ago loses local online and falls back to its remote flag. The loop breaks at
                    // the match, so a hit ages only the entries up to the matching one.
                    if (System.currentTimeMillis() - bindedDevice.getLastProbeTime() > 3000 * 2) {
                        if (!needSendCallback)
                            needSendCallback = bindedDevice.isLocalOnline();
                        bindedDevice.setLocalOnline(false);
                        bindedDevice.setOnline(bindedDevice.isRemoteOnline());
                    }
                    if (TextUtils.equals(probeBean.getDeviceId(), bindedDevice.getDeviceId())) {
                        isNewDevice = false;
                        bindedDevice.setLastProbeTime(System.currentTimeMillis());
                        bindedDevice.setIp(probeBean.getIp());
                        // With a matching key the device gets status NOMORAL and goes online; a
                        // callback is due only if it was locally offline.
                        if (TextUtils.equals(probeBean.getKey(), bindedDevice.getKey())) {
                            if (!needSendCallback)
                                needSendCallback = !bindedDevice.isLocalOnline();
                            bindedDevice.setDeviceStatus(DeviceStatus.NOMORAL);
                            bindedDevice.setLocalOnline(true);
                            bindedDevice.setOnline(true);
                        } else {
                            // With a different key a callback is due if the device was locally
                            // online or was not already in ERROR_PASSWORD.
                            if (!needSendCallback)
                                needSendCallback = bindedDevice.isLocalOnline() || bindedDevice.getDeviceStatus() != DeviceStatus.ERROR_PASSWORD;
                            bindedDevice.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                            bindedDevice.setLocalOnline(false);
                            bindedDevice.setOnline(bindedDevice.isRemoteOnline());
                        }
                        break;
                    }
                }

                // No bound id matched, so the hit is stored with status NEW_DEVICE and every
                // online flag false.
                if (isNewDevice) {
                    probeBean.setDeviceStatus(DeviceStatus.NEW_DEVICE);
                    probeBean.setLocalOnline(false);
                    probeBean.setRemoteOnline(false);
                    probeBean.setOnline(false);
                    newDevices.add(probeBean);
                }

                if (callBack != null && needSendCallback) {
                    LogUtils.info("FindBugs", "-----LocalOnline-------1--->");
                    LogUtils.verbose("probe1", "-------------------11111111111111111111111----------------------");
                    callBack.onCallBack(devices);
                }
            }
        }

        @Override
        public void onFailed(Exception e) {
            LogUtils.verbose("Probe", "------e---"+e.getLocalizedMessage());
            // Other exceptions are only logged.
            if (e instanceof NoResponseException) {
                synchronized (devices) {
                    for (int i = 0; i < devices.size(); i++) {
                        devices.get(i).setDeviceStatus(DeviceStatus.NOMORAL);
                        devices.get(i).setLocalOnline(false);
                        // Online falls back to each device's remote flag, and the callback runs
                        // even when nothing changed.
                        devices.get(i).setIp(null);
                        devices.get(i).setOnline(devices.get(i).isRemoteOnline());
                    }
                    if (callBack != null) {
                        callBack.onCallBack(devices);
                    }
                }
            }
        }
    };

    private DeviceProbeHelper() {
    }

    private static volatile DeviceProbeHelper instance = null;

    public static DeviceProbeHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceProbeHelper.class) {
                if (instance == null) {
                    instance = new DeviceProbeHelper();
                }
            }
        }
        return instance;
    }
}
