/*
 * Stand-in for the Facebook pages the visitor loaders read: serves each account's visitors and
 * strangers as JSON arrays, and the like page, on 127.0.0.1. The data file maps an access token
 * to that account's lists:
 *   { "<token>": { "visitors": [ {"id":"..","name":"..","picture":"..","link":"..","visits":N}, ... ],
 *                  "strangers": [ ... ] } }
 * GET /visitors?access_token=T and GET /strangers?access_token=T answer 200 with the array (an
 * absent list is empty); an unknown token answers 401. GET /like answers a page with form
 * id="u_0_0"; POST /like answers 200.
 */
package com.dornenor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FacebookDataServer {

    public static final int DEFAULT_PORT = 18082;

    static final String LIKE_PAGE = "<html><body><form id=\"u_0_0\" method=\"post\" action=\"/like\">"
            + "<input type=\"submit\" value=\"Like\"/></form></body></html>";

    private final HttpServer server;
    private final JSONObject accounts;

    public FacebookDataServer(int port, File dataFile) throws IOException, JSONException {
        // The account lists are read once, when the server is built, and then stay fixed for its
        // lifetime; changing the data file afterwards does not change what it serves, unlike
        // Facebook, where visitors and strangers would follow the account's activity.
        accounts = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static FacebookDataServer start(int port, File dataFile) throws IOException, JSONException {
        FacebookDataServer s = new FacebookDataServer(port, dataFile);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/like")) {
            if (method.equals("GET")) {
                send(exchange, 200, "text/html", LIKE_PAGE);
            } else if (method.equals("POST")) {
                // The POST body is ignored and nothing is stored, so a later GET /like returns the
                // same page; on Facebook, a like would be recorded for the account.
                send(exchange, 200, "text/html", "<html><body>Liked</body></html>");
            } else {
                send(exchange, 405, "text/plain", "");
            }
            return;
        }
        if (!method.equals("GET") || !(path.equals("/visitors") || path.equals("/strangers"))) {
            send(exchange, 404, "text/plain", "");
            return;
        }
        JSONObject account = accounts.optJSONObject(token(exchange.getRequestURI().getRawQuery()));
        if (account == null) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid token\"}");
            return;
        }
        JSONArray list = account.optJSONArray(path.substring(1));
        send(exchange, 200, "application/json", (list == null ? new JSONArray() : list).toString());
    }

    private static String token(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("access_token=")) {
                    return URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
