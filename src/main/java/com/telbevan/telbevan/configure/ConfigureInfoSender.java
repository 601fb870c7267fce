/*
 * Sends the SSID and password to the gateway IP every 800 ms through MulticastSendThread's loop.
 */
package com.telbevan.telbevan.configure;

/**
 * @描述 ap模式：每800毫秒向设备热点网关的配置端口单播发送配网信息，直到停止
 */
public class ConfigureInfoSender extends MulticastSendThread {

    public ConfigureInfoSender(String ssid, String password, String gatewayIp) {
        super(SmartConfigEncoder.encode(ssid, password), gatewayIp);
    }
}
