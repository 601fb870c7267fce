/*
 * Joins AppConfig.configMessage, the SSID and the password with "#" as UTF-8 bytes. For example,
 * home and secret#1 give <configMessage>#home#secret#1.
 */
package com.telbevan.telbevan.configure;

import com.telbevan.telbevan.common.AppConfig;

import java.nio.charset.StandardCharsets;

/**
 * @描述 配网信息编码：configMessage#ssid#password
 */
public final class SmartConfigEncoder {

    public static byte[] encode(String ssid, String password) {
        return (AppConfig.configMessage + "#" + ssid + "#" + password).getBytes(StandardCharsets.UTF_8);
    }
}
