package com.telbevan.telbevan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

/**
 * @描述 网络参数配置相关的帮助类
 */
public final class NetUtils {

    /**
     * 获取包名
     *
     * @param context 上下文
     * @return 包名
     */
    @SuppressWarnings("unused")
    private static String getPackageName(Context context) {
        // Returns null when the package manager cannot find this app's own package name.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取进程名称
     *
     * @param context 上下文
     * @param pID     进程ID
     * @return 进程名称
     */
    @SuppressWarnings("unused")
    private static String getProcessName(Context context, int pID) {
        // Walks the running app processes for the one with pID, returning null if the list is null
        // or nothing matches.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<?> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null)
            return null;
        Iterator<?> i = processInfoList.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) i.next();
            if (appProcessInfo.pid == pID) {
                return appProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取DiviceID
     *
     * @param context 上下文
     * @return DiviceID
     */
    @SuppressWarnings("unused")
    private static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 根据wifi信息获取网关地址
     *
     * @param context 上下文
     * @return 整数形式的网关地址，获取失败时返回-1
     */
    public static int getGateway(Context context) {
        if (context == null) return -1;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) return -1;
        // The gateway is returned as the raw int; intToIp turns it into dotted text.
        return dhcpInfo.gateway;
    }

    /**
     * 获取网络名称SSID
     *
     * @param context 上下文
     * @return SSID
     */
    @SuppressWarnings("unused")
    private static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Surrounding quotes are removed, and a null SSID becomes an empty string.
        if (ssid == null) return "";
        return ssid.replace("\"", "");
    }

    /**
     * 获取热点名称BSSID
     *
     * @param context 上下文
     * @return BSSID
     */
    @SuppressWarnings("unused")
    private static String getBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bssid = wifiInfo.getBSSID();
        // A null BSSID becomes an empty string.
        if (bssid == null) return "";
        return bssid.replace("\"", "");
    }

    /**
     * 根据SSID查询BSSID
     *
     * @param context 上下文
     * @param ssid    网络名称
     * @return 去掉冒号的BSSID
     */
    @SuppressWarnings("unused")
    private static String findBssidBySsid(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        String bssid = null;
        // The first result whose unquoted SSID equals ssid wins. Its BSSID is returned without
        // colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", and "" is returned when nothing
        // matches.
        for (ScanResult scanResult : scanResults) {
            // Quotes are stripped from each scanned SSID before comparing.
            if (TextUtils.equals(ssid, scanResult.SSID.replace("\"", ""))) {
                bssid = scanResult.BSSID;
                break;
            }
        }
        if (bssid == null) return "";
        return bssid.replace(":","");
    }

    /**
     * 判断网络是否已连接或正在连接
     *
     * @param context 上下文
     * @return 是否已连接或正在连接
     */
    @SuppressWarnings("unused")
    private static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True for an active network that is connected or still connecting; false with no context
        // or no active network.
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * 将整数形式的ip转换为字符串
     *
     * @param ipAddress 整数形式的ip地址
     * @return 字符串形式的ip地址
     */
    public static String intToIp(int ipAddress) {
        return ((ipAddress & 0xff)+"."
                + ((ipAddress >> 8)& 0xff) + "."
                + ((ipAddress >> 16) & 0xff) + "."
                + (( ipAddress >> 24) & 0xff));
    }

    /**
     * 根据wifi信息获取网关ip
     *
     * @param context 上下文
     * @return 字符串形式的ip地址
     */
    @SuppressWarnings("unused")
    private static String getGatewayIp(Context context) {
        int ip = getGateway(context);
        return ((ip & 0xff) + "." +      //取出int类型ip的低8位
                ((ip >> 8) & 0xff) + "." + //取出int类型ip的次低8位
                ((ip >> 16) & 0xff) + "." +  //取出int类型ip的次高8位
                (ip >> 24 & 0xff));        //int为32位，所以直接右移24位，取出最高8位
    }

    /**
     * 获取broadcast address
     *
     * @param context 上下文
     */
    public static InetAddress getBroadcastAddress(Context context) throws IOException {
        // The application context is used to get the Wi-Fi service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // Null DHCP info gives null instead of an address.
        if (dhcpInfo == null) return null;
        //获取广播地址
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (broadcast >> (k * 8));
        }

        //得到广播地址的InetAddress
        return InetAddress.getByAddress(quads);
    }
}
