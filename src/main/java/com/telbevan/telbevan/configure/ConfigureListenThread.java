/*
 * Waits on the smart-config port for a device's "#"-separated answer and reports the outcome to a
 * ConfigureListener. doWork binds the port, polls it in 200 ms slices until a packet whose first
 * field equals the expected ack word arrives, the deadline passes, or the thread is interrupted. A
 * match becomes a DeviceItemBean carrying the packet's sender address. finish then stops the
 * paired sender, if there is one, before calling exactly one listener method.
 */
package com.telbevan.telbevan.configure;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.ConfigureTimeoutException;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * @描述 在配置端口等待设备应答 ack#deviceId#key，成功或超时后停止发送线程
 */
public class ConfigureListenThread extends LoopThread {

    /**
     * May be null, in which case results are dropped but the sender is still stopped.
     */
    private final ConfigureListener listener;

    /**
     * Stopped by finish on success, timeout or error; null when nothing needs stopping.
     */
    private final MulticastSendThread sender;

    /**
     * First "#" field a packet must carry to count as the device's answer.
     */
    private final String ackMessage;

    public ConfigureListenThread(Context context, ConfigureListener listener, MulticastSendThread sender) {
        // Takes the ack word from AppConfig.smartConfigAckMessage.
        this(listener, sender, AppConfig.smartConfigAckMessage);
    }

    protected ConfigureListenThread(ConfigureListener listener, MulticastSendThread sender, String ackMessage) {
        this.listener = listener;
        this.sender = sender;
        this.ackMessage = ackMessage;
    }

    @Override
    public void doWork() throws InterruptedException {
        // The deadline is fixed once, so packets that do not match never extend the wait.
        long deadline = System.currentTimeMillis() + AppConfig.smartConfigTimeout;
        try (DatagramSocket socket = new DatagramSocket(AppConfig.smartConfigPort)) {
            // A short receive timeout lets the loop recheck the interrupt flag and the deadline
            // about every 200 ms.
            socket.setSoTimeout(200);
            byte[] data = new byte[1024];
            while (!isInterrupted()) {
                if (System.currentTimeMillis() > deadline) {
                    finish(null, new ConfigureTimeoutException());
                    return;
                }
                // A new packet on each pass restores the full 1024-byte length, which the previous
                // receive shrank to that datagram's size.
                DatagramPacket packet = new DatagramPacket(data, data.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // For example, "<ack>#dev00001#key1" splits into three parts. Trailing empty
                // fields are dropped by split, so "<ack>#dev00001#" has two parts and is ignored.
                String[] parts = new String(data, 0, packet.getLength(), StandardCharsets.UTF_8).split("#");
                // Fields after the third are ignored. Any packet that fails this check is skipped
                // and the loop keeps waiting.
                if (parts.length >= 3 && parts[0].equals(ackMessage)) {
                    finish(new DeviceItemBean.DeivceItemBuilder().deviceId(parts[1]).key(parts[2])
                            .ip(packet.getAddress().getHostAddress()).build(), null);
                    return;
                }
            }
        } catch (IOException e) {
            // requestStop may close the socket while it waits: that ends quietly.
            if (!isInterrupted()) finish(null, e);
        }
    }

    private void finish(DeviceItemBean device, Exception error) {
        // The sender is stopped before the listener runs, even when the listener is null.
        if (sender != null) sender.requestStop();
        if (listener == null) return;
        if (device != null) listener.onSuccess(device);
        else listener.onFailed(error);
    }
}
