/*
 * Starts DeviceStandIn.java in the network namespace "tvdevice" with four fixed ports, the two
 * version strings and "id:key" pairs. It blocks until the process prints "ready". A daemon thread
 * copies every output line into log, where tests search by prefix with count. phone configures the
 * SDK and Wi-Fi, await polls a condition while running the main looper, and idle does the same for
 * a fixed time. close destroys the process and waits for it to exit.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.helper.TelbeVan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs stubs/device/DeviceStandIn.java on the device's host, points the SDK and the
 * phone's Wi-Fi at the test network, and waits while the main looper runs.
 */
final class StandIn implements AutoCloseable {
    static final String DEVICE = System.getProperty("device.ip");
    /**
     * The same ports go to the device process and, through phone, to the SDK.
     */
    static final int PROBE = 16002, CONFIG = 15002, TCP = 16001, HTTP = 16003;
    static final String CLOUD = "http://" + DEVICE + ":" + HTTP;

    /**
     * Appended by the reader thread and read by tests on another thread.
     */
    final List<String> log = new CopyOnWriteArrayList<>();
    private final Process process;

    StandIn(String currentVersion, String availableVersion, String... devices) throws Exception {
        // Produces, for example: ip netns exec tvdevice java stubs/device/DeviceStandIn.java 16002
        // 15002 16001 16003 1.0 1.0 dev00001:key1.
        List<String> command = new ArrayList<>(Arrays.asList("ip", "netns", "exec", "tvdevice", "java",
                "stubs/device/DeviceStandIn.java", "" + PROBE, "" + CONFIG, "" + TCP, "" + HTTP, currentVersion, availableVersion));
        command.addAll(Arrays.asList(devices));
        // Error output is merged in, so the process's errors also appear in log.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) log.add(line);
            } catch (Exception ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Fails with "timed out" if "ready" does not appear within 30 s.
        await(() -> log.contains("ready"), 30000);
    }

    /**
     * Matches line starts. For example, "config " counts every config line the device logged.
     */
    long count(String prefix) {
        return log.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        // Waiting ensures the process has exited when close returns.
        process.waitFor();
    }

    /** Points the SDK at the stand-in's ports and the phone's Wi-Fi (DhcpInfo) at the test network. */
    static Context phone() throws Exception {
        TelbeVan.init(new EntryBean.EntryBeanBuilder().filterTag("HD").probePort(PROBE).smartConfigPort(CONFIG)
                .localCommunicationPort(TCP).remoteCommunicationPort(HTTP).url(CLOUD).build());
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip(System.getProperty("phone.ip"));
        // The phone is placed in a /24 network.
        dhcp.netmask = ip("255.255.255.0");
        // The gateway is the device host, which is where AP mode sends its configuration.
        dhcp.gateway = ip(DEVICE);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        return context;
    }

    private static int ip(String address) throws Exception {
        byte[] b = InetAddress.getByName(address).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Runs the main looper (Volley answers, Handler tasks) until the condition holds. */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each looper run, so a condition that never holds
            // fails the test instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs the main looper's pending tasks, then pauses 20 ms between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for what must not happen. */
    static void idle(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // The condition depends only on time. The extra 1000 ms in await's limit keeps await
        // itself from failing first.
        await(() -> System.currentTimeMillis() >= deadline, millis + 1000);
    }
}
