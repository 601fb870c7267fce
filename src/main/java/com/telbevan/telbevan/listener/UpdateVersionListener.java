/*
 * Callback for an upgrade check that gives the version and url strings, no-update-needed, or an
 * exception.
 */
package com.telbevan.telbevan.listener;

/**
 * 固件升级监听
 */
public interface  UpdateVersionListener {
    void onNeedUpdate(String version, String url);
    void onNotRequired();
    void onFailed(Exception error);
}
