/*
 * Broadcasts a timestamped "Probe#" message on AppConfig.queryPort about every 0.8 s, and runs a
 * ProbeReceiver on the same socket to collect replies; both report to one ProbeCallback. The
 * constructor binds the socket and creates the receiver, doWork starts the receiver and then
 * loops, and requestStop stops the receiver and closes the socket. Repeated send errors are
 * reported as NoResponseException.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.common.LoopThread;
import com.telbevan.telbevan.exception.NoResponseException;
import com.telbevan.telbevan.util.LogUtils;
import com.telbevan.telbevan.util.NetUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Calendar;

public class ProbeSender extends LoopThread {

    private static final String TAG = ProbeSender.class.getSimpleName();

    private Context context;

    private ProbeCallback callback;

    /**
     * Counts send errors since doWork began or since the last report; successful sends do not
     * reset it.
     */
    private int failureCount = 0;

    private ProbeReceiver receiver;

    private volatile DatagramSocket socket;

    public ProbeSender(Context context, ProbeCallback callback) {
        super();
        this.callback = callback;
        this.context = context;
        try {
            // If binding fails, the error reaches the callback during construction and socket
            // stays null. The receiver is still created, and sends are then skipped.
            socket = new DatagramSocket(AppConfig.queryPort);
        } catch (SocketException e) {
            if (callback != null) {
                callback.onFailed(e);
            }
        }
        receiver = new ProbeReceiver(socket, callback);
    }

    @Override
    public final void requestStop() {
        super.requestStop();
        receiver.requestStop();
        if (socket != null) {
            // Closing also ends the receiver's pending receive. The field is cleared so that
            // doWork's send check skips it from then on.
            socket.close();
            socket = null;
        }
    }

    @Override
    public final void doWork() throws InterruptedException {
        failureCount = 0;
        receiver.start();
        // This loop has no exit condition of its own; it ends only when sleep throws
        // InterruptedException.
        while (true) {
            sleep(1);
            Calendar date = Calendar.getInstance();
            // Builds year-month-day-hour-minute-second-weekday, with month through second padded
            // to two digits. MONTH is zero-based, hence the +1. DAY_OF_WEEK runs from 1 for Sunday
            // to 7 for Saturday, so the last part is 0 to 6.
            String timestamp = date.get(Calendar.YEAR) + "-" + String.format("%1$02d", (date.get(Calendar.MONTH) + 1)) + "-" + String.format("%1$02d", date.get(Calendar.DAY_OF_MONTH)) + "-"
                    + String.format("%1$02d", date.get(Calendar.HOUR_OF_DAY)) + "-" + String.format("%1$02d", date.get(Calendar.MINUTE)) + "-" + String.format("%1$02d", date.get(Calendar.SECOND)) + "-"
                    + (date.get(Calendar.DAY_OF_WEEK) - 1);
            String probeMessage = "Probe#" + timestamp;
            LogUtils.debug(TAG, "----------->" + probeMessage);
            InetAddress address;
            try {
                address = NetUtils.getBroadcastAddress(context);
                String message = new String(probeMessage.getBytes(), "utf-8");
                // The text is all ASCII, so its character count equals its byte count and is a
                // valid packet length.
                DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), address, AppConfig.queryPort);
                if (socket != null && !socket.isClosed()) {
                    socket.send(packet);
                }
            } catch (IOException e) {
                handleSendFailure();
            }
            // Together with the 1 ms pause above, one broadcast goes out about every 801 ms plus
            // send time.
            sleep(800);
        }
    }

    /**
     * 发送失败之后的处理
     */
    private void handleSendFailure() {
        // Only every third counted failure reaches the callback. Failures 1 and 2 return early;
        // the third resets the count and reports.
        failureCount++;
        if (failureCount < 3) {
            return;
        }

        failureCount = 0;
        if (callback != null) {
            callback.onFailed(new NoResponseException());
        }
    }

}
