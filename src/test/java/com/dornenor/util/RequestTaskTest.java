/*
 * Starts a JDK HTTP server on a free local port whose handler records the request body and answers
 * 204 with no body. The test checks that a POST RequestTask form-encodes its params and returns an
 * empty string for that empty reply.
 */
package com.dornenor.util;

import com.dornenor.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    /**
     * Written on the server's handler thread and read on the test thread.
     */
    volatile String body;

    @Test
    public void postSendsItsParamsAndAnEmptyReplyIsAnEmptyBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body = IOUtils.toString(exchange.getRequestBody(), "UTF-8");
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // get() without setup() only creates the activity, which serves here as a context.
            RequestTask task = new RequestTask(Robolectric.buildActivity(SplashActivity.class).get(), "POST");
            task.params = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
            assertEquals("", task.doRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
            // Form encoding turns the space in "x y" into "+".
            assertEquals("a=1&b=x+y", body);
        } finally {
            server.stop(0);
        }
    }
}
