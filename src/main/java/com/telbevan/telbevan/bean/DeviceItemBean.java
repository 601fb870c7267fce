/*
 * Holds one discovered device: its id and key, local and server addresses, firmware versions,
 * payload, a status and three reachability flags. Instances come either from the public
 * constructor plus setters, or from the nested DeivceItemBuilder, whose build passes itself to a
 * private constructor that copies its nine fields. The builder has no online flags or
 * lastProbeTime, so built items start offline with a zero probe time. ProbeReceiver builds items
 * from probe replies, and UnitProbeThread later changes the online flags, server address and
 * status on the same instances.
 */
package com.telbevan.telbevan.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DeviceItemBean implements Serializable {
	/**
	 * Kept fixed so that serialized streams still match this class after compatible field changes.
	 */
	private static final long serialVersionUID = -3282508854166618457L;

	/**
	 * 终端设备ID
	 */
	private String deviceId;

	/**
	 * 终端密钥
	 */
	private String key;

	/**
	 * 设备ip
	 */
	private String ip;

	/**
	 * 设备服务器IP
	 */
	private String serverIp;

	/**
	 * 是否在线
	 */
	private boolean isOnline;

	/**
	 * UnitProbeThread copies this value into isOnline whenever it clears isRemoteOnline, so
	 * isOnline then falls back to the local state.
	 */
	private boolean isLocalOnline;

	/**
	 * UnitProbeThread sets this after a server login returns result 0. It clears it on a wrong-key
	 * reply, after three failed logins in a row, when the device has no server address, or after
	 * three failed address queries.
	 */
	private boolean isRemoteOnline;

	/**
	 * 最后探询时间
	 */
	private long lastProbeTime;

	/**
	 * 版本
	 */
	private String version;

	/**
	 * mcu版本
	 */
	private String mcuVersion;

	/**
	 * mcu型号
	 */
	private String mcutypeName;

	/**
	 * 设备数据
	 */
	private String data;

	/**
	 * 设备 状态
	 */
	private DeviceStatus deviceStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isLocalOnline() {
		return isLocalOnline;
	}

	public void setLocalOnline(boolean isLocalOnline) {
		this.isLocalOnline = isLocalOnline;
	}

	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	public long getLastProbeTime() {
		return lastProbeTime;
	}

	public void setLastProbeTime(long lastProbeTime) {
		this.lastProbeTime = lastProbeTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMcuVersion() {
		return mcuVersion;
	}

	public void setMcuVersion(String mcuVersion) {
		this.mcuVersion = mcuVersion;
	}

	public String getMcutypeName() {
		return mcutypeName;
	}

	public void setMcutypeName(String mcutypeName) {
		this.mcutypeName = mcutypeName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	@Override
	public final String toString() {
		return "DeviceItemBean [deviceId=" + deviceId + ", key=" + key + ", serverIp=" + serverIp + ", ip=" + ip + ", isOnline=" + isOnline + ", isLocalOnline=" + isLocalOnline + ", isRemoteOnline="
				+ isRemoteOnline + ", lastProbeTime=" + lastProbeTime + ", version=" + version + ", mcuVersion=" + mcuVersion + ", mcutypeName=" + mcutypeName + ", data=" + data + ", deviceStatus="
				+ deviceStatus + "]";
	}

	/**
	 * Used for filling by setters; every field starts as null, false or 0.
	 */
	public DeviceItemBean() {
		super();
	}

	/**
	 * Collects fields through chained calls that each return this builder; any field left unset
	 * stays null in the built item.
	 */
	public static class DeivceItemBuilder {

		private String deviceId;

		private String key;

		private String serverIp;

		private String ip;

		/**
		 * 版本
		 */
		private String version;

		/**
		 * mcu版本
		 */
		private String mcuVersion;

		private String mcutypeName;

		/**
		 * 设备数据
		 */
		private String data;

		private DeviceStatus deviceStatus;

		public DeivceItemBuilder deviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}

		public DeivceItemBuilder key(String key) {
			this.key = key;
			return this;
		}

		public DeivceItemBuilder serverIp(String serverIp) {
			this.serverIp = serverIp;
			return this;
		}

		public DeivceItemBuilder ip(String ip) {
			this.ip = ip;
			return this;
		}

		public DeivceItemBuilder version(String version) {
			this.version = version;
			return this;
		}

		public DeivceItemBuilder mcuVersion(String mcuVersion) {
			this.mcuVersion = mcuVersion;
			return this;
		}

		public DeivceItemBuilder mcutypeName(String mcutypeName) {
			this.mcutypeName = mcutypeName;
			return this;
		}

		public DeivceItemBuilder data(String data) {
			this.data = data;
			return this;
		}

		public DeivceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
			this.deviceStatus = deviceStatus;
			return this;
		}

		/**
		 * Each call makes a new item, so one builder can produce several independent items.
		 */
		public DeviceItemBean build() {
			return new DeviceItemBean(this);
		}
	}

	private DeviceItemBean(DeivceItemBuilder builder) {
		super();
		this.deviceId = builder.deviceId;
		this.key = builder.key;
		this.ip = builder.ip;
		this.serverIp = builder.serverIp;
		this.deviceStatus = builder.deviceStatus;
		this.version = builder.version;
		this.mcuVersion = builder.mcuVersion;
		this.mcutypeName = builder.mcutypeName;
		this.data = builder.data;
	}

	/**
	 * Compares deviceId, key, data, ip, version and mcuVersion with TextUtils.equals, where two
	 * nulls count as equal, and compares status by enum identity and only the local online flag.
	 * serverIp, mcutypeName, isOnline, isRemoteOnline and lastProbeTime are not compared, so two
	 * items that differ only in remote state are equal.
	 */
	public boolean equals(DeviceItemBean compareObject) {
		// A null argument returns false instead of throwing.
		if (compareObject == null) {
			return false;
		}
		String deviceId = compareObject.getDeviceId();
		if (TextUtils.equals(deviceId, this.deviceId) && TextUtils.equals(compareObject.getKey(), this.key) && TextUtils.equals(compareObject.getData(), this.data)
				&& TextUtils.equals(compareObject.getIp(), this.ip) && compareObject.getDeviceStatus() == this.deviceStatus && TextUtils.equals(compareObject.getVersion(), this.version)
				&& TextUtils.equals(compareObject.getMcuVersion(), this.mcuVersion) && (compareObject.isLocalOnline() == this.isLocalOnline)) {
			return true;
		}
		return false;
	}

}
