package com.telbevan.telbevan.probe;

import android.content.Context;

/**
 * 局域网设备扫描：ProbeSender 广播探询，其 ProbeReceiver 接收设备应答
 */
public enum LocalDeviceScanner {
    mInstance;

    private ProbeSender sender;

    /**
     * Stops a running scan before the new one starts.
     */
    public synchronized void startScan(Context context, ProbeCallback callback) {
        stopScan();
        sender = new ProbeSender(context, callback);
        sender.start();
    }

    public synchronized void stopScan() {
        if (sender != null) {
            sender.requestStop();
            sender = null;
        }
    }
}
