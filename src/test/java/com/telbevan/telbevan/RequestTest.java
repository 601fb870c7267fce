/*
 * Drives RequestHelper against a per-test device process serving dev00001:key1. It covers the
 * local TCP session (connect, release, restart, keep-alive, reconnect after a drop), commands sent
 * over that session or to the cloud HTTP port, routing by device in requestData, and the listener
 * for device messages. The callback turns each success into "code on" and records each failure as
 * the exception, so tests compare answers by index. connect waits until the session reports
 * connected. answer waits until the indexed entry exists. @After unregisters the listener and
 * releases the socket before stopping the device process, so the singleton helper starts clean in
 * the next test.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.helper.SendCommandHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.socket.SocketHelper;
import com.telbevan.telbevan.socket.transport.ResultListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local session; command over LAN, over the cloud, either way; device messages. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * One shared singleton, so the teardown must release whatever a test opened.
     */
    private final RequestHelper helper = RequestHelper.getInstance();
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final ResponseCallBack callBack = new ResponseCallBack() {
        public void onSuccess(int code, JSONObject message) {
            // For example, a switch reply with on=1 records "11 1". A missing "on" records "11 "
            // because optString returns an empty string.
            answers.add(code + " " + message.optString("on"));
        }

        public void onFailed(Exception error) {
            answers.add(error);
        }
    };
    private StandIn standIn;

    @Before
    public void start() throws Exception {
        // Configures SDK ports and Wi-Fi before the device process starts.
        StandIn.phone();
        standIn = new StandIn("1.0", "1.0", "dev00001:key1");
    }

    @After
    public void stop() throws Exception {
        helper.unRegisterListener();
        helper.releaseSocket();
        standIn.close();
    }

    private void connect() throws Exception {
        helper.createSocket(StandIn.DEVICE);
        StandIn.await(helper::isLocalConnected, 10000);
        // The session reads connected from channelActive, a moment before SocketClient keeps the connection.
        Thread.sleep(300);
    }

    /**
     * Answers must arrive in order, since each call reads the next index.
     */
    private Object answer(int index) throws Exception {
        StandIn.await(() -> answers.size() > index, 10000);
        return answers.get(index);
    }

    @Test
    public void sessionConnectsReleasesRestartsAndKeepsAlive() throws Exception {
        connect();
        // The device logs exactly one "tcp closed" for the released session.
        helper.releaseSocket();
        StandIn.await(() -> !helper.isLocalConnected() && standIn.count("tcp closed") == 1, 10000);
        // The released channel, on an event loop that is shutting down, reports inactive a little later.
        Thread.sleep(500);
        helper.restartSocket();
        StandIn.await(helper::isLocalConnected, 10000);
        // Two "connected" lines prove restartSocket opened a new connection rather than keeping
        // the old one.
        assertEquals(2, standIn.count("tcp connected"));

        // Advances the main looper's clock by six seconds so the delayed keep-alive task runs. The
        // device then logs one KeepConnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandIn.await(() -> standIn.count("tcp KeepConnect") == 1, 10000);
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        // No switch was set in this test, so the status reply has on=0. The session is still
        // connected after the keep-alive.
        assertEquals("12 0", answer(0));
        assertTrue(helper.isLocalConnected());
    }

    @Test
    public void sessionReconnectsAfterADrop() throws Exception {
        connect();
        // Closing the device process drops the TCP session from the device side.
        standIn.close();
        StandIn.await(() -> !helper.isLocalConnected(), 10000);
        standIn = new StandIn("1.0", "1.0", "dev00001:key1");
        // Advancing the clock by two seconds runs the delayed reconnect task against the new
        // process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.await(() -> helper.isLocalConnected() && standIn.count("tcp connected") == 1, 10000);
    }

    @Test
    public void localCommandsAreAnsweredWithTheirWifiCmd() throws Exception {
        connect();
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.controlSwitch("dev00001", "00", "1", "0"), callBack);
        // Switching on gives command 11 with on=1.
        assertEquals("11 1", answer(0));
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        // The following status query reads on=1, so the device kept the state set over the same
        // session.
        assertEquals("12 1", answer(1));
        // The logged request shows the SDK appends a seq field after SubDev, sent once.
        assertEquals(1, standIn.count("tcp {\"app_cmd\":\"12\",\"imei\":\"dev00001\",\"SubDev\":\"00\",\"seq\":"));
    }

    @Test
    public void twoLocalCommandsBackToBackEachGetTheirOwnReply() throws Exception {
        List<Integer> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        connect();
        // Straight from this thread: the second is queued while the first still waits for its reply.
        SocketHelper.sendMessage(SendCommandHelper.getSocketStatus("dev00001", "05"), replies(first));
        SocketHelper.sendMessage(SendCommandHelper.getPowerInfo("dev00001", "05"), replies(second));
        StandIn.await(() -> first.size() + second.size() >= 2, 10000);
        StandIn.idle(300);
        // Each listener must get only its own reply: 12 for status and 16 for power info. A
        // failure would show as -1.
        assertEquals(List.of(12), first);
        assertEquals(List.of(16), second);
    }

    /**
     * Records the uid of each reply, or -1 for a failure.
     */
    private static ResultListener replies(List<Integer> wifiCmds) {
        return new ResultListener() {
            public void receiveMsg(int uid, String data) {
                wifiCmds.add(uid);
            }

            public void onFailed(Exception e) {
                wifiCmds.add(-1);
            }
        };
    }

    @Test
    public void localCommandWithoutSocketFails() throws Exception {
        // No session has been created, so the local request must fail.
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        assertTrue(answer(0) instanceof Exception);
    }

    @Test
    public void remoteCommandsAndTheirFailures() throws Exception {
        // The reply from the cloud port is parsed like a local one: command 11 with on=1.
        helper.requestRemoteData(StandIn.CLOUD, SendCommandHelper.controlSwitch("dev00001", "00", "1", "0"), callBack);
        assertEquals("11 1", answer(0));
        // An empty server address fails instead of sending.
        helper.requestRemoteData("", SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        assertTrue(answer(1) instanceof Exception);
        helper.requestRemoteData(StandIn.CLOUD, SendCommandHelper.getDevStatus("dev00001", "key1"), callBack);
        // The reply to getDevStatus reaches onFailed as a JSONException.
        assertTrue(answer(2) instanceof org.json.JSONException);
    }

    @Test
    public void requestDataGoesLocalWhenConnectedElseToTheServer() throws Exception {
        DeviceItemBean device = new DeviceItemBean.DeivceItemBuilder().deviceId("dev00001").ip(StandIn.DEVICE).serverIp(StandIn.CLOUD).build();
        DeviceItemBean remoteOnly = new DeviceItemBean.DeivceItemBuilder().deviceId("dev00002").serverIp(StandIn.CLOUD).build();
        // Before any session exists, a device without an IP goes over HTTP.
        helper.requestData(remoteOnly, SendCommandHelper.getSocketStatus("dev00002", "00"), callBack);
        assertEquals("12 0", answer(0));
        assertEquals(1, standIn.count("http {\"app_cmd\":\"12\""));

        connect();
        // Once the session is connected, a device with an IP goes over TCP.
        helper.requestData(device, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        assertEquals("12 0", answer(1));
        assertEquals(1, standIn.count("tcp {\"app_cmd\":\"12\""));

        // Another device than the session's goes to its own server, not over the session.
        helper.requestData(remoteOnly, SendCommandHelper.getSocketStatus("dev00002", "00"), callBack);
        assertEquals("12 0", answer(2));
        assertEquals(2, standIn.count("http {\"app_cmd\":\"12\""));

        // A null device fails.
        helper.requestData(null, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        assertTrue(answer(3) instanceof Exception);
    }

    @Test
    public void registeredListenerGetsWhatTheDeviceSendsUntilUnregistered() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        connect();
        helper.registerListener((uid, message) -> messages.add(uid + " " + message.optString("imei")));
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        // The command's own answer is awaited first, so the listener's message has been sent by
        // then.
        answer(0);
        StandIn.await(() -> messages.size() == 1, 5000);
        // The registered listener gets uid 12 and the device's imei.
        assertEquals("12 dev00001", messages.get(0));

        helper.unRegisterListener();
        helper.requestLocalData(StandIn.DEVICE, SendCommandHelper.getSocketStatus("dev00001", "00"), callBack);
        // After unregistering, replies still reach the callback but no longer the listener.
        answer(1);
        assertEquals(1, messages.size());
    }
}
