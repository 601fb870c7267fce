/*
 * Checks BaseApplication's request queue against a loopback HTTP server that echoes each request
 * body back. A successful request must return its JSON body to the ResponseListener. A request
 * cancelled by tag must reach no callback. Both the listener and the queued request's callbacks
 * append to answers, so a test checks what arrived by its size and contents.
 */
package com.telbevan.telbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telbevan.telbevan.common.BaseApplication;
import com.telbevan.telbevan.net.http.HttpClient;
import com.telbevan.telbevan.net.http.JsonObjectRequest;
import com.telbevan.telbevan.net.http.ResponseListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's request queue serves HttpClient; a cancelled request never answers. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    /**
     * A new server is started before each test and stopped after it.
     */
    private HttpServer echo;
    private String url;
    /**
     * Written from delivery callbacks and read by the polling test.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final ResponseListener listener = new ResponseListener() {
        public void receiveSuccess(JSONObject response) {
            answers.add(response);
        }

        public void receiveFailed(String errorContent) {
            answers.add("failed " + errorContent);
        }
    };

    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The echoed body keeps its exact length, so the JSON that was sent comes back as the
            // response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        // Built from the port actually bound.
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    @Test
    public void jsonBodyReachesTheServerAndItsAnswerTheListener() throws Exception {
        // The SDK's application instance must be the one Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        HttpClient.sendRequest(url, "{\"app_cmd\":\"12\",\"imei\":\"d1\"}", listener);
        // Waits while the main looper runs, because responses are delivered there.
        StandIn.await(() -> answers.size() == 1, 10000);
        // The imei that was sent comes back, which proves the body reached the server unchanged.
        assertEquals("d1", ((JSONObject) answers.get(0)).getString("imei"));
    }

    @Test
    public void cancelledRequestNeverReachesItsListener() throws Exception {
        String tag = "probe";
        BaseApplication.getInstance().addToRequestQueue(new JsonObjectRequest(url, "{\"app_cmd\":\"12\"}",
                answers::add, error -> answers.add(error)), tag);
        // Cancelled under the same tag straight after queueing, before the main looper has run.
        BaseApplication.getInstance().cancelAll(tag);
        // Runs the looper for 1.5 s so that any late delivery would show up in answers.
        StandIn.idle(1500);
        assertTrue(answers.isEmpty());
    }
}
