/*
 * Runs VolleyHelper's GET and POST requests against a local HTTP server that is started before and
 * stopped after each test. /echo answers with the method, the decoded query and the URL-decoded
 * body, separated by spaces. /fail answers 500 with no body. call issues one request, waits for
 * the callback and returns the reply or an "error: " string, so each outcome compares as plain
 * text.
 */
package com.iflytek.core.volley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelperTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getQuery returns the query already decoded and the body is URL-decoded. A GET with
            // q=张三 therefore echoes "GET q=张三 " with an empty body, and a POST without a query
            // prints "null" in its place.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + URLDecoder.decode(body, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** @return the reply, or "error: " + the message */
    private static String call(boolean post, String url, Map<String, String> params) throws Exception {
        // A one-element array lets the anonymous callback store its result.
        final String[] result = {null};
        VolleyHelper.OnResponseCallback callback = new VolleyHelper.OnResponseCallback() {
            @Override
            public void onError(String message) {
                result[0] = "error: " + message;
            }

            @Override
            public void onResponse(String response) {
                result[0] = response;
            }
        };
        if (post) {
            new VolleyHelper().requetPost(RuntimeEnvironment.getApplication(), url, params, callback);
        } else {
            new VolleyHelper().requetGet(RuntimeEnvironment.getApplication(), url, params, callback);
        }
        // Polls up to 250 times at 20 ms, idling the main looper so the response reaches the
        // callback. Returns null if nothing arrives within about 5 s.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void getAndPostReachTheServerAndReturnItsReply() throws Exception {
        assertEquals("GET q=abc ", call(false, base + "/echo", Collections.singletonMap("q", "abc")));
        assertEquals("GET q=张三 ", call(false, base + "/echo", Collections.singletonMap("q", "张三")));
        assertEquals("POST null name=张三", call(true, base + "/echo", Collections.singletonMap("name", "张三")));
    }

    @Test
    public void requestErrorsBecomeVolleyErrorMessages() throws Exception {
        // A 500 status becomes an error message that includes the code.
        assertEquals("error: 服务器错误：500", call(false, base + "/fail", null));
        int closedPort;
        // Binding port 0 and then closing the socket leaves a local port with no listener, so the
        // request below fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("error: 网络连接不可用", call(false, "http://127.0.0.1:" + closedPort + "/", null));
    }
}
