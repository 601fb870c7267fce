/*
 * Listens like ConfigureListenThread but uses AppConfig.configSuccessMessage as the ack word and
 * has no sender to stop.
 */
package com.telbevan.telbevan.configure;

import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.listener.ConfigureListener;

/**
 * @描述 ap模式：在配置端口等待设备应答 configSuccessMessage#deviceId#key
 */
public class ConfigureReceiveThread extends ConfigureListenThread {

    public ConfigureReceiveThread(ConfigureListener listener) {
        super(listener, null, AppConfig.configSuccessMessage);
    }
}
