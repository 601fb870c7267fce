/*
 * Exercises LAN search through SearchLocalDevice and bound-device watching through
 * DeviceProbeHelper against a device process serving dev00001:key1 and dev00002:key2. The search
 * test checks that every device is reported, that stopping ends reports, and that a new search
 * works. The probe tests check the local and remote online flags, wrong-key and unknown-id
 * handling, the effect of the device process going away, per-device remote failure counting, and
 * restarting with a new list. Each test stops its scan or probe in finally, so a failed wait does
 * not leave it running.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.SearchLocalDevice;
import com.telbevan.telbevan.listener.ISearchCallBack;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search the LAN; watch bound devices. */
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

    /**
     * Only id and key are set. IP and server address are left for the probe to fill in.
     */
    private static DeviceItemBean bound(String id, String key) {
        return new DeviceItemBean.DeivceItemBuilder().deviceId(id).key(key).build();
    }

    /**
     * A match also needs the IP of the host that answered, not just the id and key.
     */
    private static boolean found(List<DeviceItemBean> devices, String id, String key) {
        return devices.stream().anyMatch(d -> d.getDeviceId().equals(id) && d.getKey().equals(key) && d.getIp().equals(StandIn.DEVICE));
    }

    @Test
    public void searchReportsEachDeviceAndStopsAndStartsAgain() throws Exception {
        Context context = StandIn.phone();
        List<DeviceItemBean> devices = new CopyOnWriteArrayList<>();
        ISearchCallBack callBack = new ISearchCallBack() {
            public void onSuccess(DeviceItemBean device) {
                devices.add(device);
            }

            // Failures are ignored. The test relies only on the devices reported.
            public void onFailed(Exception error) {
            }
        };
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1", "dev00002:key2")) {
            SearchLocalDevice.mInstance.startSearch(context, callBack);
            StandIn.await(() -> found(devices, "dev00001", "key1") && found(devices, "dev00002", "key2"), 10000);
            SearchLocalDevice.mInstance.stopSearch();
            // Lets answers already in flight arrive before clearing, so that only reports made
            // after the stop are counted.
            Thread.sleep(300);
            devices.clear();
            // Runs the looper for 1.5 s, during which no device may be reported.
            StandIn.idle(1500);
            assertTrue(devices.isEmpty());

            SearchLocalDevice.mInstance.startSearch(context, callBack);
            // A second search after stopping must report devices again.
            StandIn.await(() -> found(devices, "dev00002", "key2"), 10000);
        } finally {
            SearchLocalDevice.mInstance.stopSearch();
        }
    }

    @Test
    public void probeTellsLocalAndRemoteStateAndNoResponseTakesDevicesOffline() throws Exception {
        Context context = StandIn.phone();
        LinkedList<DeviceItemBean> devices = new LinkedList<>();
        // The bound list covers three cases: a correct key, a wrong key (the device has key2), and
        // an id the device process does not serve.
        devices.add(bound("dev00001", "key1"));
        devices.add(bound("dev00002", "wrong"));
        devices.add(bound("dev00009", "key9"));
        DeviceItemBean good = devices.get(0), wrongKey = devices.get(1), unknown = devices.get(2);
        AtomicInteger callbacks = new AtomicInteger();
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1", "dev00002:key2")) {
            DeviceProbeHelper.getInstance().startProbe(context, devices, list -> callbacks.incrementAndGet());
            // Also waits for the logged app_cmd 25 key request for dev00002, which is the cloud
            // check of that device's key.
            StandIn.await(() -> good.isLocalOnline() && good.isRemoteOnline()
                    && wrongKey.getDeviceStatus() == DeviceStatus.ERROR_PASSWORD && standIn.count("http {\"app_cmd\":\"25\",\"imei\":\"dev00002\"") > 0, 20000);
            // Lets further probe rounds run before the final state is asserted.
            StandIn.idle(500);
            assertEquals(DeviceStatus.NOMORAL, good.getDeviceStatus());
            assertTrue(good.isOnline());
            assertEquals(DeviceStatus.ERROR_PASSWORD, wrongKey.getDeviceStatus());
            // A wrong key leaves all three online flags false.
            assertFalse(wrongKey.isOnline() || wrongKey.isLocalOnline() || wrongKey.isRemoteOnline());
            assertFalse(unknown.isOnline());
            // An unknown device gets an empty server address, not null.
            assertEquals("", unknown.getServerIp());
            assertTrue(callbacks.get() > 0);

            // Once the device process stops answering, the good device must go locally offline and
            // have its IP cleared.
            standIn.close();
            StandIn.await(() -> !good.isLocalOnline() && good.getIp() == null, 15000);
        } finally {
            DeviceProbeHelper.getInstance().stopProbe();
        }
    }

    @Test
    public void eachDeviceCountsItsOwnRemoteFailures() throws Exception {
        Context context = StandIn.phone();
        LinkedList<DeviceItemBean> devices = new LinkedList<>();
        // Points at the cloud port, which answers.
        devices.add(new DeviceItemBean.DeivceItemBuilder().deviceId("dev00001").key("key1").serverIp(StandIn.CLOUD).build());
        devices.add(new DeviceItemBean.DeivceItemBuilder().deviceId("dev00002").key("key2")
                .serverIp("http://" + StandIn.DEVICE + ":" + (StandIn.HTTP + 100)).build());
        DeviceItemBean answering = devices.get(0), failing = devices.get(1);
        // Starts as remote-online so the test can see it turn offline.
        failing.setRemoteOnline(true);
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1", "dev00002:key2")) {
            DeviceProbeHelper.getInstance().startProbe(context, devices, list -> { });
            // The answering device's logins must not wipe out the other one's failures.
            StandIn.await(() -> answering.isRemoteOnline() && !failing.isRemoteOnline(), 20000);
        } finally {
            DeviceProbeHelper.getInstance().stopProbe();
        }
    }

    @Test
    public void probeStartedAgainWatchesTheNewList() throws Exception {
        Context context = StandIn.phone();
        LinkedList<DeviceItemBean> first = new LinkedList<>(List.of(bound("dev00002", "key2")));
        LinkedList<DeviceItemBean> second = new LinkedList<>(List.of(bound("dev00001", "key1")));
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1", "dev00002:key2")) {
            DeviceProbeHelper.getInstance().startProbe(context, first, list -> { });
            // The first list is probed until its device is remote-online.
            StandIn.await(() -> first.get(0).isRemoteOnline(), 10000);
            // Starting again with a second list must switch probing to it. Its device coming
            // online proves the new list is used.
            DeviceProbeHelper.getInstance().startProbe(context, second, list -> { });
            StandIn.await(() -> second.get(0).isRemoteOnline(), 10000);
        } finally {
            DeviceProbeHelper.getInstance().stopProbe();
        }
    }
}
