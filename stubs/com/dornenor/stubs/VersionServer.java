/*
 * Stand-in for the app maker's version service: POST /version/<package> answers
 * {"version":"<published>"} with the published version this server was given; a GET, an empty
 * package or any other path answers 404. Listens on 127.0.0.1.
 */
package com.dornenor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;

public class VersionServer {

    public static final int DEFAULT_PORT = 18081;

    private final HttpServer server;
    private final String publishedVersion;
    /** Method and path of the last request, for tests. */
    public volatile String lastRequest;

    public VersionServer(int port, String publishedVersion) throws IOException {
        this.publishedVersion = publishedVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static VersionServer start(int port, String publishedVersion) throws IOException {
        VersionServer s = new VersionServer(port, publishedVersion);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastRequest = exchange.getRequestMethod() + " " + path;
        if (!exchange.getRequestMethod().equals("POST") || !path.startsWith("/version/")
                || path.length() == "/version/".length()) {
            FacebookDataServer.send(exchange, 404, "text/plain", "");
            return;
        }
        FacebookDataServer.send(exchange, 200, "application/json",
                "{\"version\":" + JSONObject.quote(publishedVersion) + "}");
    }
}
