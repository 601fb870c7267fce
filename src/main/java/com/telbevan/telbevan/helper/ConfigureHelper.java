package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.configure.ConfigureListenThread;
import com.telbevan.telbevan.configure.MulticastSendThread;
import com.telbevan.telbevan.configure.SmartConfigEncoder;
import com.telbevan.telbevan.listener.ConfigureListener;

/**
 * @描述 配置帮助类
 */

public class ConfigureHelper {

    private MulticastSendThread sender;

    private ConfigureListenThread worker;

    public synchronized void startConfigure(Context context, String ssid, String password, ConfigureListener configureListener) {
        // Bumped on every call.
        AppConfig.state++;

        // The threads of an earlier start are stopped and waited for, so this start's ssid,
        // password and listener are used and the config port is free again.
        stopConfigure();
        LoopThread.awaitEnd(sender);
        LoopThread.awaitEnd(worker);

        if (sender == null || !sender.isAlive()) {
            sender = new MulticastSendThread(SmartConfigEncoder.encode(ssid, password));
        }

        if (worker == null || !worker.isAlive()) {
            // The worker holds the sender it was built with.
            worker = new ConfigureListenThread(context, configureListener, sender);
        }

        if (!sender.isAlive())
            sender.start();

        if (!worker.isAlive())
            worker.start();
    }

    /**
     * Only alive threads are asked to stop.
     */
    public synchronized void stopConfigure() {
        if (sender != null && sender.isAlive()) {
            sender.requestStop();
        }

        if (worker != null && worker.isAlive()) {
            worker.requestStop();
        }
    }

    public void setConfigureTime(long time) {
        // Global setting shared by every caller of AppConfig.
        AppConfig.smartConfigTimeout = time;
    }


    private ConfigureHelper() {
    }

    private static volatile ConfigureHelper instance = null;

    public static ConfigureHelper getInstance() {
        if (instance == null) {
            synchronized (ConfigureHelper.class) {
                if (instance == null) {
                    instance = new ConfigureHelper();
                }
            }
        }
        return instance;
    }
}
