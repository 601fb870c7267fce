/*
 * Keeps the app's settings as static fields: device type, logging switches, socket ports,
 * timeouts, smart-config handshake strings, and HTTP header and retry values. Public fields are
 * mutable and shared by the whole process, so a write from anywhere changes what every later
 * reader sees.
 */
package com.telbevan.telbevan.common;

/**
 * 
 * @Description 系统配置文件
 */
public final class AppConfig {

	public static int state = 0;

	// APP所支持的设备种类
	public static String deviceType = "HD";

	// 日志打印开关
	private static boolean logEnabled = true;

	// 输出调试信息的TAG
	private static String logTag = "FindBugs";

	// 输出调试信息的开关
	private static boolean debugOutput = true;

	/********************* Socket ****************/
	
	public static int connectTimeout = 15000;

	public static int queryPort = 6002;

	/**
	 * Same value as localCommunicationPort and the port in queryUrl, but each is its own field, so
	 * changing one leaves the others at 6001.
	 */
	public static int devicePort = 6001;

	public static int localCommunicationPort = 6001;

	public static int smartConfigPort = 15002;

	public static long smartConfigTimeout = 120000;

	public static String smartConfigAckMessage = "RMTSMARTCONFIGACK";

	public static String configMessage = "RMTConfig";

	public static String configSuccessMessage = "RMTConfigSuccess";
	
	public static String multicastAddress = "224.0.0.251";

	private static String probePrefix = "Probe#";
	
	private static long keepAlivePeriod = 60;
	
	private static long reconnectDelay = 3000;
	
	public static long heartbeatInterval = 5;

	/********************* Volley ****************/

	private static String charsetName = "UTF_8";

	/**
	 * HttpRequest.getHeaders writes its own literal header values, so changing this field,
	 * charsetName or userAgent does not change the headers sent.
	 */
	private static String contentType = "json/application";

	private static String userAgent = "WIFI-JX";

	public static String queryUrl = "http://query.example:6001";

	// 请求超时时间
	private static long requestTimeout = 6000;

	private static long retryDelay = 800;

	private static long connectDelay = 3000;

	private static int maxRetries = 3;

	public AppConfig() {

	}

}
