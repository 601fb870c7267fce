/*
 * Listens on the UDP socket shared with ProbeSender and turns device replies into DeviceItemBean
 * items for a ProbeCallback. doWork loops until requestStop or an interrupt, blocking in receive
 * and filtering each packet. A usable reply that names AppConfig.deviceType goes to onSuccess.
 * Silence or receive errors go to onFailed, and the loop continues after them.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class ProbeReceiver extends LoopThread {

    private static final String TAG = ProbeReceiver.class.getSimpleName();

    private ProbeCallback listener;

    private boolean stopped = false;

    private volatile DatagramSocket socket;

    public ProbeReceiver(DatagramSocket socket, ProbeCallback listener) {
        super();
        this.listener = listener;
        this.socket = socket;
    }

    @Override
    public final void doWork() throws InterruptedException {
        stopped = false;
        byte[] data = new byte[1024];
        // One 1024-byte buffer and packet serve every receive. Before any receive the packet still
        // reports length 1024, which decodes to 1024 characters and so fails the length test
        // below.
        DatagramPacket packet = new DatagramPacket(data, data.length);
        long lastReplyTime = System.currentTimeMillis();
        DeviceItemBean item = null;
        while (!stopped && !isInterrupted()) {
            sleep(1);
            try {
                if (socket != null) {
                    // Holds the socket's lock while receive blocks. With no socket, or a closed
                    // one, receiving is skipped and the packet is examined as it stands.
                    synchronized (socket) {
                        if (socket != null && !socket.isClosed()) {
                            socket.receive(packet);// 同步阻塞式操作
                        }
                    }
                }
                if (packet.getLength() > 0) {
                    String message = new String(packet.getData(), 0, packet.getLength());
                    // 忽略探询广播本身
                    if (!TextUtils.isEmpty(message) && message.indexOf("Probe#") < 0 && message.length() >= 9 && message.length() != 1024) {
                        LogUtils.info(TAG, "---probe----" + message);
                        // Any accepted text resets the silence timer, even when it lacks the
                        // device type and yields no item.
                        lastReplyTime = System.currentTimeMillis();
                        // Drops the leading "/" that InetAddress.toString puts before the address
                        // when no host name is attached.
                        String address = packet.getAddress().toString().substring(1);
                        if (listener != null && message.contains(AppConfig.deviceType)) {
                            // Limit -1 keeps trailing empty fields. For "A#B#C" the id is "A" and
                            // the key "B"; text without "#" gives one field and is skipped.
                            String[] array = message.split("#", -1);
                            if (array.length >= 2) {
                                item = new DeviceItemBean.DeivceItemBuilder().ip(address).deviceId(array[0]).key(array[1]).build();
                                LogUtils.info(TAG, "---probe--111111--" + item);
                                listener.onSuccess(item);
                            }
                        }
                    }
                }

                // The timer restarts after each report, so a silent network gets onFailed about
                // every six seconds. The check only runs when receive returns or is skipped.
                if (System.currentTimeMillis() - lastReplyTime > 6000) {
                    lastReplyTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onFailed(new NoResponseException());
                    }
                }
            } catch (IOException e) {
                // This includes the error thrown when ProbeSender closes the socket during a
                // blocked receive; the loop goes on unless the stop flag is set.
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        }
    }

    @Override
    public final void requestStop() {
        super.requestStop();
        // A thread blocked in receive only sees this flag after receive returns or throws.
        stopped = true;
    }

}
