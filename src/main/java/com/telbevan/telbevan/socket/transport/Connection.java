/*
 * Wraps a Netty Channel: close, isOpen and write pass straight through to it, and write is
 * synchronized so concurrent callers hand messages to writeAndFlush one at a time.
 */
package com.telbevan.telbevan.socket.transport;

import io.netty.channel.Channel;

/**
 * @Description Connection
 */
public class Connection {
    /**
     * 通道
     */
    public Channel channel;

    /**
     * 关闭通道
     */
    public void close() {
        this.channel.close();
    }

    /**
     * 判断通道是否打开
     *
     * @return 是否打开
     */
    public boolean isOpen() {
        return this.channel.isOpen();
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public synchronized void write(Object message) {
        this.channel.writeAndFlush(message);
    }

    public Connection(Channel channel) {
        this.channel = channel;
    }
}
