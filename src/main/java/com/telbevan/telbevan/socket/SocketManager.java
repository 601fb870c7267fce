/*
 * Runs a one-request-at-a-time exchange over a Connection: sendMessage frames text as "##" + four
 * hex length digits + content + "&&" and stores it as the only pending request, sendNext writes
 * it, and onMessage ends the wait. While no reply arrives, a 4000 ms CountDownTimer resends the
 * frame; when it runs out, the listener gets onFailed and the next request may go out. A Handler
 * heartbeat sends a KeepConnect message after 6000 ms without a send, and onDisconnected schedules
 * a reconnect after 2000 ms unless the client was closed. The sending flag, currentRequest and
 * resultListener are state shared by all these paths.
 */
package com.telbevan.telbevan.socket;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.message.BaseMsg;
import com.telbevan.telbevan.message.KeepConnectMsg;
import com.telbevan.telbevan.message.PendingRequest;
import com.telbevan.telbevan.message.ReceiveMsg;
import com.telbevan.telbevan.socket.transport.Connection;
import com.telbevan.telbevan.socket.transport.ConnectionCallback;
import com.telbevan.telbevan.socket.transport.ResultListener;
import com.telbevan.telbevan.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description SocketManager 设备通信管理者
 */
public class SocketManager implements ConnectionCallback {


    private final static String TAG = "Socket";

    private static volatile SocketManager instance;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by onConnected; sendMessage does nothing until it is set and open.
     */
    private Connection connection;

    @Override
    public final void onConnected(Connection connection) throws Exception {
        // Removing before posting keeps only one heartbeat pending, and the first one runs a full
        // interval after connecting.
        this.connection = connection;
        handler.removeCallbacks(heartbeatTask);
        handler.postDelayed(heartbeatTask, timeout);
    }

    @Override
    public final void onDisconnected() throws Exception {
        handler.removeCallbacks(heartbeatTask);
        // Queued requests are dropped rather than carried over to a later connection.
        pendingMessages.clear();

        handler.removeCallbacks(reconnectTask);
        // 客户端未被主动关闭时延时重连
        if (!SocketClient.getInstance().isClosed()) {
            handler.postDelayed(reconnectTask, 2000);
        }
    }
    private Runnable reconnectTask = new Runnable() {
        @Override
        public final void run() {

            // Connecting runs on a new thread rather than on the Handler's thread, using the host
            // and port that SocketHelper.connect saved in SessionState.
            Thread restartConnectThread = new Thread() {
                @Override
                public final void run() {
                    if (!SocketClient.getInstance().isConnected()) {
                        try {
                            SocketClient.getInstance().connect(SessionState.getInstance().getHost(), SessionState.getInstance().getPort(), SocketManager.this);
                            SessionState.getInstance().setConnected(true);
                        } catch (Exception e) {
                            // On failure the session is marked disconnected and any queued request
                            // is dropped.
                            SessionState.getInstance().setConnected(false);
                            pendingMessages.clear();
                            LogUtils.warn(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            };
            restartConnectThread.start();
        }
    };

    @Override
    public final void onPause() throws Exception {
        // Only the heartbeat stops; onConnected or the next sendNext posts it again.
        handler.removeCallbacks(heartbeatTask);
    }

    @Override
    public final synchronized void onMessage(Object message) throws Exception {
        LogUtils.info("Decoder", "--------time------->" + (SystemClock.elapsedRealtime() - sendTime));
        // Any message, even null, ends the wait. The resend timer stops; once the reply has gone
        // to the waiting request's listener, the next queued request may go out.
        this.responseReceived = true;
        resendTimer.cancel();
        this.sending = false;
        this.retryCount = 0;
        // The waiting request's listener is called before sendNext, because sendNext replaces
        // resultListener with the next request's listener. Only ReceiveMsg bodies are passed on.
        if (this.resultListener != null && message != null) {//服务器推送数据
            final BaseMsg msg = (BaseMsg) message;
            if (msg instanceof ReceiveMsg) {
                this.resultListener.receiveMsg(msg.getUid(), msg.getMsgBody());
            }
            LogUtils.info(TAG, "result=" + msg.getMsgBody());
        }
        sendNext();
        if (localMessageListener != null && message != null) {
            final BaseMsg msg = (BaseMsg) message;
            if (msg instanceof ReceiveMsg) {
                // The body is parsed as a JSON object; if parsing throws, the exception leaves
                // onMessage after the next request has already been written.
                localMessageListener.onReceiveMsg(msg.getUid(), new JSONObject(msg.getMsgBody()));
            }
        }
    }

    /**
     * pendingMessages 等待发送的消息集合
     */
    static final ConcurrentHashMap<String, PendingRequest> pendingMessages = new ConcurrentHashMap<>();
    /**
     * 当前等待发送消息
     */
    private PendingRequest currentRequest;

    /**
     * sendMessage
     * 有结果后需要通知到Activity
     *
     * @param msg
     */
    public final synchronized void sendMessage(String msg, ResultListener listener) {
        // Nothing is sent, and the listener is never called, when there is no open connection or
        // the text is null or empty.
        if (this.connection != null
                && this.connection.isOpen()
                && !TextUtils.isEmpty(msg)) {
            // Control messages get no sequence suffix, and the timer does not resend them.
            this.resendEnabled = !isControlMessage(msg);
            String content = msg;
            if (this.resendEnabled) {
                content = SeqCounter.appendSeq(msg);
            }
            // 帧格式: "##" + 4位十六进制长度 + 内容 + "&&"
            String hexLength = Integer.toHexString(content.length());
            // Pads the hex form of the content's char count to four digits: 26 chars gives "1a",
            // then "001a", so the packet starts "##001a" and ends "&&". A length of 65536 or more
            // yields five digits, which are kept as they are.
            if (Integer.toHexString(content.length()).length() == 1) {
                hexLength = "000" + Integer.toHexString(content.length());
            } else if (Integer.toHexString(content.length()).length() == 2) {
                hexLength = "00" + Integer.toHexString(content.length());
            } else if (Integer.toHexString(content.length()).length() == 3) {
                hexLength = "0" + Integer.toHexString(content.length());
            }

            StringBuffer packet = new StringBuffer();
            packet.append("##");
            packet.append(hexLength);
            packet.append(content);
            packet.append("&&");

            String tag = packet.toString();
            // Whenever a request is added, any older waiting one is removed first, so the map
            // holds at most one entry, keyed by its framed packet.
            synchronized (pendingMessages) {
                if (!pendingMessages.containsKey(msg)) {
                    if (pendingMessages.size() > 0) {
                        pendingMessages.clear();
                    }
                    final PendingRequest request = new PendingRequest(tag, listener);
                    pendingMessages.put(tag, request);
                }
            }

            // If a request is still awaiting its reply, sendNext leaves this one queued until
            // onMessage or the timer's onFinish calls sendNext again.
            sendNext();
        }
    }


    /**
     * Matches literal substrings of the raw JSON text, so the spacing around each colon must be
     * exactly as written here for a match.
     */
    private static boolean isControlMessage(String msg) {
        if (msg == null) return false;

        // 控制类：0、1、3、KeepConnect
        return msg.contains("\"app_cmd\":\"0\"")
                || msg.contains("\"app_cmd\":\"1\"")
                || msg.contains("\"app_cmd\": \"3\"")
                || msg.contains("KeepConnect");
    }


    /**
     * Builds the same frame as sendMessage: for example, "abc" becomes "##0003abc&&".
     */
    private static String frame(String msg) {
        StringBuffer sb = new StringBuffer();
        String len = Integer.toHexString(msg.length());
        if (len.length() == 1) {
            len = "000" + len;
        } else if (len.length() == 2) {
            len = "00" + len;
        } else if (len.length() == 3) {
            len = "0" + len;
        }
        sb.append("##");
        sb.append(len);
        sb.append(msg);
        sb.append("&&");
        return sb.toString();
    }

    /**
     * sendNext
     */
    private void sendNext() {
        if (pendingMessages.size()==0) {
            return;
        }
        // With at most one entry in the map, this is that entry.
        final PendingRequest request = lastRequest(pendingMessages);
        if (!this.sending && request != null) {
            this.resultListener = request.getCallback();
            // After the write the request moves from the map into currentRequest, where onTick
            // reads it for resends, and the timer starts counting.
            this.connection.write(request.getTag());
            this.sendTime = SystemClock.elapsedRealtime();
            this.responseReceived = false;
            this.currentRequest = request;
            this.sending = true;
            resendTimer.start();
            Log.d(TAG, "---sendLocal---" + request.getTag());
            pendingMessages.remove(request.getTag());
            // A send counts as activity, so the heartbeat is pushed back a full interval.
            lastActivityTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(heartbeatTask);
            handler.postDelayed(heartbeatTask, timeout);
        }
    }

    /**
     * Returns the value visited last; ConcurrentHashMap gives no iteration order, so with several
     * entries the choice is arbitrary. A null or empty map gives null.
     */
    private static PendingRequest lastRequest(Map<String, PendingRequest> map) {
        PendingRequest lastRequest = null;
        if (map != null && map.size() != 0) {
            for (Map.Entry<String, PendingRequest> entry : map.entrySet()) {
                lastRequest = entry.getValue();
            }
        }
        return lastRequest;
    }

    /**
     * Closes the client, cancels both Handler tasks and drops queued requests.
     */
    public final synchronized void reset() {
        SocketClient.getInstance().close();
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(heartbeatTask);
        pendingMessages.clear();
    }

    private ResultListener resultListener;
    private ILocalMessage localMessageListener;

    public final void setLocalMessageListener(ILocalMessage localMessageListener) {
        this.localMessageListener = localMessageListener;
    }
    public final void clearLocalMessageListener() {
        this.localMessageListener = null;
    }

    /**
     * 是否重发
     */
    private boolean resendEnabled = true;
    private boolean responseReceived = false;

    /**
     * 发送时间
     */
    private long sendTime = 0;

    /**
     * Runs for 4000 ms and ticks about every 850 ms. A tick with more than 3150 ms left, such as
     * the one right at start, is skipped, so the first resend comes about one interval after the
     * write.
     */
    private CountDownTimer resendTimer = new CountDownTimer(4000, 850) {
        /**
         * 剩余时间计时回调
         *
         * @param millisUntilFinished
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 3150) {
                return;
            }
            LogUtils.error(TAG, "--------millisUntilFinished---------->" + millisUntilFinished);

            // Requests containing app_cmd 12 are never resent, though they still time out through
            // onFinish.
            if(!TextUtils.isEmpty(currentRequest.getTag())){
                if(currentRequest.getTag().contains("\"app_cmd\":\"12\"")){
                    LogUtils.error(TAG, "--------return---------->" + millisUntilFinished);
                    return;
                }
            }

            // responseReceived is set by onMessage; a resend goes only to an open connection and
            // reuses the exact frame written before.
            if (resendEnabled) {
                if (!responseReceived) {
                    // 未收到返回结果进行重发
                    if (connection != null && connection.isOpen()) {
                        connection.write(currentRequest.getTag());
                        LogUtils.warn(TAG, "---------重发----------->" + currentRequest.getTag());
                    }
                }
            }
        }

        /**
         * 倒计时完成回调
         */
        @Override
        public final void onFinish() {
            // Reached when the 4000 ms pass without onMessage cancelling the timer; the failure
            // goes to the current request's listener, and then the next queued request may be
            // sent.
            if (resultListener != null) {
                resultListener.onFailed(new Exception("No information was received within 2 seconds"));
            }

            sending = false;
            sendNext();
            // retryCount counts timeouts since the last reply and goes back to 0 after passing 3
            // or when onMessage runs.
            retryCount++;

            if (retryCount > 3) {
                retryCount = 0;
            }
        }
    };
    /**
     * 发送状态
     */
    private volatile boolean sending = false;
    /**
     * 请求次数
     */
    private int retryCount = 0;

    /**
     * 心跳间隔
     **/
    private long timeout = 6000;
    private HeartbeatTask heartbeatTask = new HeartbeatTask();
    /**
     * 上一次发送消息时的系统运行时间
     **/
    private long lastActivityTime = 0;
    /**
     * Created with the looper of the thread that first loads this class, so the heartbeat and
     * reconnect tasks run on that thread.
     */
    private static Handler handler = new Handler();

    final class HeartbeatTask implements Runnable {

        @Override
        public final void run() {
            // A heartbeat goes out only after a full interval with no send; otherwise the task
            // checks again one interval later. When it does send, the task is posted again only
            // through sendNext.
            if (SystemClock.elapsedRealtime() - lastActivityTime >= timeout) {
                sendMessage(new KeepConnectMsg().getMsgBody(), null);
            } else {
                handler.postDelayed(this, timeout);
            }
        }
    }

}
