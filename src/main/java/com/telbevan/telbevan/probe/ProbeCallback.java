/*
 * Receives each device found by probing, or the exception that disturbed probing.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.bean.DeviceItemBean;

public interface ProbeCallback {

	void onSuccess(DeviceItemBean item);

	void onFailed(Exception e);

}
