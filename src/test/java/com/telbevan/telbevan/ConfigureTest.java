/*
 * Drives ConfigureHelper (smart config) and ApConfigureHelper (AP mode) against the device process
 * that StandIn starts. The shared listener collects each reported DeviceItemBean or Exception in
 * order. The tests cover finding a device, the sender going quiet, timing out with no device,
 * stopping quietly, and restarting with new credentials. @After stops both helpers and restores
 * the 120 s configure time, so no test leaves threads or a short timeout behind.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.exception.ConfigureTimeoutException;
import com.telbevan.telbevan.helper.ApConfigureHelper;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart config; AP-mode config. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    /**
     * Each entry is either a DeviceItemBean from onSuccess or an Exception from onFailed.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final ConfigureListener listener = new ConfigureListener() {
        public void onSuccess(DeviceItemBean device) {
            results.add(device);
        }

        public void onFailed(Exception error) {
            results.add(error);
        }
    };

    @After
    public void stop() throws Exception {
        ConfigureHelper.getInstance().stopConfigure();
        ApConfigureHelper.getInstance().stopApConfigure();
        // Undoes the 1000 ms timeout set by the timeout test.
        ConfigureHelper.getInstance().setConfigureTime(120000);
        // Gives the stopped threads time to end and release their sockets before the next test
        // starts.
        Thread.sleep(500);
    }

    private void assertFirstDevice() throws Exception {
        StandIn.await(() -> results.size() == 1, 10000);
        DeviceItemBean device = (DeviceItemBean) results.get(0);
        // Only the first result is checked. Its IP is the sender address of the answering packet,
        // which is the device host.
        assertEquals("dev00001 key1 " + StandIn.DEVICE, device.getDeviceId() + " " + device.getKey() + " " + device.getIp());
    }

    /** After the configuration ends, the sender (one datagram about every 800 ms) stays quiet. */
    private static void assertSenderStopped(StandIn standIn) throws Exception {
        // Waits for a send already in flight to reach the log before taking the baseline count.
        Thread.sleep(300);
        long sent = standIn.count("config ");
        // 1700 ms spans two 800 ms periods, so a sender still running would add lines.
        Thread.sleep(1700);
        assertEquals(sent, standIn.count("config "));
    }

    @Test
    public void smartConfigFindsTheDeviceAndStopsSending() throws Exception {
        Context context = StandIn.phone();
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1", "dev00002:key2")) {
            // The password contains "#", the same separator SmartConfigEncoder uses, and the
            // device log below shows it arrived whole.
            ConfigureHelper.getInstance().startConfigure(context, "home", "secret#1", listener);
            assertFirstDevice();
            // The answer field names the ack word the device sent back.
            assertTrue(standIn.log.contains("config ssid=home password=secret#1 answer RMTSMARTCONFIGACK"));
            assertSenderStopped(standIn);
        }
    }

    @Test
    public void smartConfigTimesOutWithoutDeviceAndStopEndsQuietly() throws Exception {
        Context context = StandIn.phone();
        // No device process runs here, so the only possible result is the timeout after 1 s.
        ConfigureHelper.getInstance().setConfigureTime(1000);
        ConfigureHelper.getInstance().startConfigure(context, "home", "secret", listener);
        StandIn.await(() -> results.size() == 1, 5000);
        assertTrue(results.get(0) instanceof ConfigureTimeoutException);
        // Lets the timed-out run finish before restarting on the same port.
        Thread.sleep(500);

        ConfigureHelper.getInstance().startConfigure(context, "home", "secret", listener);
        Thread.sleep(200);
        // Stopping 200 ms into the second run closes its socket. That must end quietly, without a
        // second result.
        ConfigureHelper.getInstance().stopConfigure();
        Thread.sleep(1500);
        assertEquals(1, results.size());
    }

    @Test
    public void configStartedAgainSendsTheNewPassword() throws Exception {
        Context context = StandIn.phone();
        // The same restart check runs for both modes.
        assertStartedAgainSendsOnlyTheNewPassword(password -> ConfigureHelper.getInstance().startConfigure(context, "home", password, listener));
        assertStartedAgainSendsOnlyTheNewPassword(password -> ApConfigureHelper.getInstance().startApConfigure(context, "home", password, listener));
    }

    /** Starts with one password, then again with another before any device listens: only the second reaches it. */
    private void assertStartedAgainSendsOnlyTheNewPassword(Consumer<String> start) throws Exception {
        start.accept("wrong");
        Thread.sleep(300);
        // The restart comes before the device process exists. If the first sender were still
        // running, the device would later log the wrong password.
        start.accept("right");
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1")) {
            assertFirstDevice();
            assertEquals(0, standIn.count("config ssid=home password=wrong"));
        }
        // Cleared so the second mode's check again reads its device at index 0.
        results.clear();
    }

    @Test
    public void apConfigSendsToTheGatewayAndStops() throws Exception {
        Context context = StandIn.phone();
        try (StandIn standIn = new StandIn("1.0", "1.0", "dev00001:key1")) {
            // AP mode sends to the gateway, which StandIn.phone sets to the device host in
            // DhcpInfo.
            ApConfigureHelper.getInstance().startApConfigure(context, "home", "secret", listener);
            assertFirstDevice();
            assertTrue(standIn.log.contains("config ssid=home password=secret answer RMTConfigSuccess"));
            // The AP receive thread has no sender to stop, so sending continues until this
            // explicit stop.
            ApConfigureHelper.getInstance().stopApConfigure();
            assertSenderStopped(standIn);
        }
    }
}
