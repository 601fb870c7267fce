/*
 * Tests the version check and update command of UpdateHelper.mInstance against the server at
 * StandIn.CLOUD, turning every UpdateVersionListener callback into a string in one shared list.
 * Each check starts an asynchronous version check, waits for the list to grow and returns the
 * first new entry, so assertions read each callback in the order it arrived.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbevan.telbevan.helper.UpdateHelper;
import com.telbevan.telbevan.listener.UpdateVersionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Firmware check; firmware update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Copy-on-write list, so listener callbacks can add entries while the test thread reads the
     * list's size.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final UpdateVersionListener listener = new UpdateVersionListener() {
        public void onNeedUpdate(String version, String url) {
            results.add("need " + version + " " + url);
        }

        public void onNotRequired() {
            results.add("not required");
        }

        public void onFailed(Exception error) {
            results.add("failed");
        }
    };

    private String check(String url, String imei) throws Exception {
        // Example: with two earlier results, before is 2, and get(2) returns this check's first
        // callback.
        int before = results.size();
        UpdateHelper.mInstance.updateDeviceVersion(url, imei, listener);
        StandIn.await(() -> results.size() > before, 10000);
        return results.get(before);
    }

    @Test
    public void checkFindsTheNewerVersionAndTheUpdateInstallsIt() throws Exception {
        StandIn.phone();
        try (StandIn standIn = new StandIn("1.9", "1.10", "dev00001:key1")) {
            assertEquals("need 1.9 1.10", check(StandIn.CLOUD, "dev00001"));
            UpdateHelper.mInstance.sendUpdateCpmmand(StandIn.CLOUD, "dev00001");
            StandIn.await(() -> standIn.log.contains("update dev00001 to 1.10"), 10000);
            // Once the update is logged, the same device must no longer need an update.
            assertEquals("not required", check(StandIn.CLOUD, "dev00001"));
        }
    }

    @Test
    public void checkComparesVersionsPartByPart() throws Exception {
        StandIn.phone();
        try (StandIn standIn = new StandIn("1.10", "2.0", "dev00001:key1")) {
            // Here the check must report that 2.0 is newer than 1.10.
            assertEquals("need 1.10 2.0", check(StandIn.CLOUD, "dev00001"));
        }
    }

    @Test
    public void checkFailsWithoutServerAndSkipsEmptyArguments() throws Exception {
        StandIn.phone();
        // Port HTTP + 100 is not one of the ports the test serves, so the check must end in
        // onFailed.
        assertEquals("failed", check("http://" + StandIn.DEVICE + ":" + (StandIn.HTTP + 100), "dev00001"));
        UpdateHelper.mInstance.updateDeviceVersion(StandIn.CLOUD, "", listener);
        UpdateHelper.mInstance.updateDeviceVersion("", "dev00001", listener);
        // After the idle time the list must still hold only the failure, showing that neither call
        // with an empty argument called the listener.
        StandIn.idle(1500);
        assertEquals(1, results.size());
    }
}
