/*
 * Extends JSONObject only to add two constructors that delegate directly to JSONObject's.
 */
package com.telbevan.telbevan.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * 设备命令的JSON对象，toString 按放入的顺序输出各键
 */
public class JsonCommand extends JSONObject {

    public JsonCommand() {
        super();
    }

    public JsonCommand(Map map) {
        super(map);
    }
}
