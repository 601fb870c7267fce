package com.telbevan.telbevan.bean;

/**
 * 设备状态
 */
public enum DeviceStatus {
	/**
	 * 密码错误
	 */
	ERROR_PASSWORD,
	/**
	 * 新设备
	 */
	NEW_DEVICE,
	/**
	 * 正常
	 */
	NOMORAL;
}
