/*
 * Sends one fixed UDP payload to AppConfig.smartConfigPort every 800 ms until interrupted. The
 * target is the multicast address by default, or any address a subclass passes.
 */
package com.telbevan.telbevan.configure;

import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * @描述 每800毫秒向组播地址的配置端口发送配网信息，直到停止
 */
public class MulticastSendThread extends LoopThread {

    private static final String TAG = "Configure";

    private final byte[] data;

    /**
     * Host name or IP, resolved once when sending starts.
     */
    private final String address;

    public MulticastSendThread(byte[] data) {
        this(data, AppConfig.multicastAddress);
    }

    protected MulticastSendThread(byte[] data, String address) {
        this.data = data;
        this.address = address;
    }

    @Override
    public void doWork() throws InterruptedException {
        try (DatagramSocket socket = new DatagramSocket()) {
            // The packet is built once and resent unchanged. A failure to resolve the address is
            // an IOException and ends the thread through the log below.
            DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(address), AppConfig.smartConfigPort);
            while (!isInterrupted()) {
                socket.send(packet);
                // Sleep throws InterruptedException when interrupted, which leaves doWork.
                sleep(800);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "------send failed---->" + e.getLocalizedMessage());
        }
    }
}
