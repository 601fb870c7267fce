/*
 * Runs AP-mode Wi-Fi configuration with two threads. A ConfigureInfoSender gets the ssid, the
 * password and the current Wi-Fi gateway as a dotted address, and a ConfigureReceiveThread reports
 * to a ConfigureListener. startApConfigure asks the threads of an earlier run to stop and waits
 * for them, then builds and starts fresh ones. stopApConfigure only asks them to stop. The single
 * instance from getInstance keeps both thread fields between calls.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.configure.ConfigureInfoSender;
import com.telbevan.telbevan.configure.ConfigureReceiveThread;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.util.NetUtils;

/**
 * @描述 ap热点配置帮助类
 */

public class ApConfigureHelper {
    private ConfigureInfoSender apSender;
    private ConfigureReceiveThread apReceiver;

    /**
     * The threads of an earlier start are stopped and waited for, so this start's ssid, password
     * and listener are used and the config port is free again.
     */
    public void startApConfigure(Context context, String ssid, String password, ConfigureListener configureListener) {
        stopApConfigure();
        LoopThread.awaitEnd(apSender);
        LoopThread.awaitEnd(apReceiver);
        if (apSender == null || !apSender.isAlive()) {
            int ip = NetUtils.getGateway(context);
            apSender = new ConfigureInfoSender(ssid, password, intToIp(ip));
        }

        if (apReceiver == null || !apReceiver.isAlive()) {
            apReceiver = new ConfigureReceiveThread(configureListener);
        }

        if (!apSender.isAlive())
            apSender.start();

        if (!apReceiver.isAlive())
            apReceiver.start();
    }

    /**
     * Only asks the threads to stop and returns without waiting; startApConfigure does the
     * waiting.
     */
    public synchronized void stopApConfigure() {
        if (apSender != null && apSender.isAlive()) {
            apSender.requestStop();
        }

        if (apReceiver != null && apReceiver.isAlive()) {
            apReceiver.requestStop();
        }
    }

    private static String intToIp(int ipAddress) {
        return ((ipAddress & 0xff) + "."
                + ((ipAddress >> 8) & 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "."
                + ((ipAddress >> 24) & 0xff));
    }


    private ApConfigureHelper() {
    }

    private static volatile ApConfigureHelper instance = null;

    public static ApConfigureHelper getInstance() {
        if (instance == null) {
            synchronized (ApConfigureHelper.class) {
                if (instance == null) {
                    instance = new ApConfigureHelper();
                }
            }
        }
        return instance;
    }
}
