/*
 * Checks that TelbeVan.init copies EntryBean values into AppConfig and that empty strings leave
 * earlier values in place. It also checks the exact JSON produced by SendCommandHelper and
 * JsonBuilder, including key order.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.common.AppConfig;
import com.telbevan.telbevan.helper.SendCommandHelper;
import com.telbevan.telbevan.helper.TelbeVan;
import com.telbevan.telbevan.net.JsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Configure the SDK; build commands. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    @Test
    public void initSetsWhatTheCodeReadsAndEmptyValuesKeepIt() {
        // Sets every field, then calls init again with only empty strings. The asserts check that
        // none of the first values changed.
        TelbeVan.init(new EntryBean.EntryBeanBuilder().filterTag("XY").probePort(7002).localCommunicationPort(7003)
                .remoteCommunicationPort(7004).smartConfigPort(7005).url("http://cloud:7004").build());
        TelbeVan.init(new EntryBean.EntryBeanBuilder().filterTag("").url("").build());
        try {
            // The mapping is filterTag to deviceType, probePort to queryPort,
            // remoteCommunicationPort to devicePort, and url to queryUrl.
            assertEquals("XY", AppConfig.deviceType);
            assertEquals(7002, AppConfig.queryPort);
            assertEquals(7003, AppConfig.localCommunicationPort);
            assertEquals(7004, AppConfig.devicePort);
            assertEquals(7005, AppConfig.smartConfigPort);
            assertEquals("http://cloud:7004", AppConfig.queryUrl);
        } finally {
            // Runs in finally, so a failed assertion still restores the HD filter tag used by the
            // other tests.
            TelbeVan.init(new EntryBean.EntryBeanBuilder().filterTag("HD").build());
        }
    }

    @Test
    public void commandsKeepTheOrderPut() {
        // The string comparison fixes the key order: app_cmd, imei, SubDev, on, sk.
        assertEquals("{\"app_cmd\":\"11\",\"imei\":\"d1\",\"SubDev\":\"00\",\"on\":\"1\",\"sk\":\"0\"}",
                SendCommandHelper.controlSwitch("d1", "00", "1", "0"));
        // app_cmd 25 carries the device key under DevKey.
        assertEquals("{\"app_cmd\":\"25\",\"imei\":\"d1\",\"DevKey\":\"k\"}", JsonBuilder.buildKeyRequest("d1", "k"));
    }

    @Test
    public void missionOfTypeTwoDropsOn2AndTm() {
        // With type "2", on2, tm, sk and en are left out even though values are passed.
        assertEquals("{\"app_cmd\":\"13\",\"imei\":\"d1\",\"SubDev\":\"00\",\"type\":\"2\",\"num\":\"3\"}",
                SendCommandHelper.sendMission("d1", "00", "2", "3", "1", "1", "0800"));
        // With type "1", the same arguments add on2, tm, sk and en after num.
        assertEquals("{\"app_cmd\":\"13\",\"imei\":\"d1\",\"SubDev\":\"00\",\"type\":\"1\",\"num\":\"3\",\"on2\":\"1\",\"tm\":\"0800\",\"sk\":\"0\",\"en\":\"1\"}",
                SendCommandHelper.sendMission("d1", "00", "1", "3", "1", "1", "0800"));
    }

    @Test
    public void listRequestWithoutIdsHasNoList() {
        // An empty id list yields no "list" key at all, rather than an empty array.
        assertFalse(JsonBuilder.buildListRequest(new java.util.LinkedList<String>()).containsKey("list"));
        // Ids come out as a JSON array in list order.
        assertEquals("[\"a\",\"b\"]", JsonBuilder.buildListRequest(new java.util.LinkedList<>(java.util.List.of("a", "b"))).get("list").toString());
    }
}
