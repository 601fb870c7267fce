/*
 * Gives app code one static entry point to the device socket: connect starts a background thread
 * that stores host and port in SessionState and, unless SocketClient already reports a connection,
 * connects it with SocketManager as the callback. Sending, resetting and the local message
 * listener are passed straight to SocketManager. getInstance must be called first, because only it
 * assigns the static client and manager fields that the other methods use.
 */
package com.telbevan.telbevan.socket;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.socket.transport.ResultListener;
import com.telbevan.telbevan.util.LogUtils;

/**
 * 设备通信辅助类
 */
public class SocketHelper {


    private static final String TAG = "Socket";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully published instance.
     */
    private static volatile SocketHelper instance;
    private static SocketManager manager;
    private static SocketClient client;


    /**
     * The second null check inside the lock stops two racing callers from each building an
     * instance, and client and manager are fetched only on that first creation.
     */
    public static SocketHelper getInstance() {
        if (instance == null) {
            synchronized (SocketHelper.class) {
                if (instance == null) {
                    instance = new SocketHelper();
                    client = SocketClient.getInstance();
                    manager = SocketManager.getInstance();
                }
            }
        }
        return instance;

    }

    private SocketHelper() {

    }


    /**
     * Socket 长连接方式
     * 建立一个连接
     *
     * @param host 地址
     * @param port 端口
     */
    public final void connect(final String host, final int port) {

        // The connect work runs on a new thread, so connect returns at once and its caller never
        // sees a failure, which is only logged and recorded in SessionState.
        Thread connectThread = new Thread() {
            @Override
            public final void run() {

                // Host and port are stored in the session before connecting. SocketManager's
                // reconnect reads them back from there.
                SessionState.getInstance().setHost(host);
                SessionState.getInstance().setPort(port);

                try {
                    // When already connected the call ends here, but host and port have still been
                    // overwritten above.
                    if (client.isConnected()) {
                        return;
                    }

                    LogUtils.info(FINDBUGS, "-----SocketHelper---connect-------!mClient.isConnected()---->");
                    // Passing manager makes SocketManager the ConnectionCallback that receives
                    // connection and message events.
                    client.connect(host, port, manager);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(FINDBUGS, "-----SocketHelper---connect-------Exception---->" + e.getLocalizedMessage());
                    SessionState.getInstance().setConnected(false);
                }
            }
        };
        connectThread.start();
    }

    /**
     * Socket 长连接方式
     * sendMessage 发送一条消息
     * 有结果后需要通知到Activity
     *
     * @param message 消息内容
     * @param resultListener 结果回调
     */
    public static void sendMessage(final String message, ResultListener resultListener) {
        // A null message is only left out of the log; SocketManager itself ignores null or empty
        // text.
        if (message != null) {
            LogUtils.info(TAG, "params=" + message);
        }
        manager.sendMessage(message, resultListener);
    }


    /**
     * 是否已连接
     *
     * @return
     */
    private static boolean isConnected() {
        return client.isConnected();
    }


    /**
     * 重置连接状态
     */
    public static void disconnect() {
        // reset closes the client and drops queued requests and any pending reconnect and
        // heartbeat tasks.
        manager.reset();
    }


    private final static String FINDBUGS = "FindBugs";

    /**
     * 重新开始建立连接
     */
    private void restartConnect() {
        LogUtils.info(FINDBUGS, "--------restartConnnect------->");
        // Resets first so the old connection and tasks are gone before connecting again to the
        // address kept in SessionState.
        manager.reset();
        connect(SessionState.getInstance().getHost(), SessionState.getInstance().getPort());
    }

    /**
     * 本地gateway消息回调
     *
     * @param listener
     */
    public static void setLocalMessageListener(ILocalMessage listener) {
        manager.setLocalMessageListener(listener);
    }
    /**
     * 清理本地gateway消息回调
     */
    public static void clearLocalMessageListener() {
        manager.clearLocalMessageListener();
    }

}
