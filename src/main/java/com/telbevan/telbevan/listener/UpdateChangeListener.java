/*
 * Callback for firmware upgrade progress, with start, finish with a success flag, and timeout
 * events.
 */
package com.telbevan.telbevan.listener;

/**
 * 固件升级进度监听
 */
public interface  UpdateChangeListener {
    void onStart();
    void onFinish(boolean success);
    void onTimeOut();
}
