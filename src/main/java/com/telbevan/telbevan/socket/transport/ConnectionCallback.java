package com.telbevan.telbevan.socket.transport;

/**
 * @Description 连接回调
 */
public interface ConnectionCallback {
    /**
     * onConnected 连接设备后回调接口
     *
     * @param connection 连接
     * @throws Exception e
     */
    void onConnected(Connection connection) throws Exception;

    /**
     * onDisconnected
     *
     * @throws Exception e
     */
    void onDisconnected() throws Exception;


    /**
     * SocketManager's version only stops the heartbeat and leaves the connection and queue as they
     * are.
     */
    void onPause() throws Exception;

    /**
     * 收到消息回调接口
     *
     * @param message 消息
     * @throws Exception
     */
    void onMessage(Object message) throws Exception;

}
