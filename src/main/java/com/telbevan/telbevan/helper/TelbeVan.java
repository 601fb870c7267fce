/*
 * Copies start-up settings from an EntryBean into the static AppConfig fields that the helpers
 * read. A setting keeps its default wherever the bean's string is empty or its port is 0, and a
 * null bean changes nothing.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.common.AppConfig;

/**
 * @描述 初始化配置参数，为空或为0的参数保持默认值
 */

public class TelbeVan {
    public static void init(EntryBean entryBean) {
        if (entryBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(entryBean.getFilterTag())) {
            AppConfig.deviceType = entryBean.getFilterTag();
        }

        if (entryBean.getSmartConfigPort() != 0) {
            AppConfig.smartConfigPort = entryBean.getSmartConfigPort();
        }

        if (entryBean.getLocalCommunicationPort() != 0) {
            AppConfig.localCommunicationPort = entryBean.getLocalCommunicationPort();
        }

        if (entryBean.getRemoteCommunicationPort() != 0) {
            // The remote communication port is stored as AppConfig.devicePort.
            AppConfig.devicePort = entryBean.getRemoteCommunicationPort();
        }

        if (entryBean.getProbePort() != 0) {
            // The probe port is stored as AppConfig.queryPort.
            AppConfig.queryPort = entryBean.getProbePort();
        }

        if (!TextUtils.isEmpty(entryBean.getUrl())) {
            AppConfig.queryUrl = entryBean.getUrl();
        }

    }
}
