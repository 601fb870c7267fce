package com.telbevan.telbevan.socket.transport;

/**
 * @Description Socket连接接口
 */
public interface SocketApi {
    /**
     * 连接设备
     *
     * @param host     地址
     * @param port     端口
     * @param callback 连接回调
     * @return 连接
     * @throws Exception e
     */
    Connection connect(String host, int port, ConnectionCallback callback) throws Exception;

    /**
     * 断开当前连接
     *
     * @return 是否完成
     * @throws Exception e
     */
    boolean keepAlive() throws Exception;
}
