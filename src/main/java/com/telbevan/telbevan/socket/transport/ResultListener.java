package com.telbevan.telbevan.socket.transport;

/**
 * @Description Socket消息发送结果回调类
 */
public interface ResultListener {
    /**
     * receiveMsg 接收消息回调接口
     *
     * @param result
     */
    void receiveMsg(int uid, String result);

    /**
     * <pre>
     *  onFailed
     * </pre>
     *
     * @param throwable 异常错误
     */
    void onFailed(final Exception throwable);
}
