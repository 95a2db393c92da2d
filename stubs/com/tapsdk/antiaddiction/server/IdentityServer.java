// Stand-in for the identity server (TapTap ID info by client_id, identification by TapTap code,
// manual identification, state, heartbeat): an HTTP server on 127.0.0.1, port 0, that answers from
// each request. It cannot read the RSA payload of a manual identification, only check that it is
// one 256-byte block; what the review of it decides is set per user.
package com.tapsdk.antiaddiction.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes every path through one handler. A request without client_id gets 400 before its path is
 * looked at, and every path except the ID-info one also needs user_id. Each ID-info fetch issues a
 * fresh random code, which the code path consumes once (a reuse gets 403) and which sets the
 * client_id/user_id pair to accepted (0). A manual identification stores, under that same pair,
 * the review result set for the user_id alone, or pending (1) if none is set. State gives -1 for
 * an unknown pair, heartbeat answers only states 0 and 1 and returns 403 otherwise, and every
 * error replies JSON with one error field.
 */
public class IdentityServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, String[]> tapAccounts = new ConcurrentHashMap<>(); // client_id -> name, idcard
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();       // code -> name, idcard
    private final Map<String, Integer> reviews = new ConcurrentHashMap<>();      // user_id -> review result
    private final Map<String, Integer> states = new ConcurrentHashMap<>();       // client_id/user_id -> state

    public IdentityServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The TapTap account signed in for this game, whose ID info the server hands out. */
    public void addTapAccount(String clientId, String name, String idCard) {
        tapAccounts.put(clientId, new String[]{name, idCard});
    }

    /** What the review of this user's manual identification decides (unset: 1, still pending). */
    public void setReviewResult(String userId, int state) {
        reviews.put(userId, state);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String clientId = query.get("client_id");
        String userId = query.get("user_id");
        String user = clientId + "/" + userId;
        JsonObject answer = new JsonObject();
        String path = exchange.getRequestURI().getPath();
        if (clientId == null || clientId.isEmpty()) {
            error(exchange, 400, "client_id missing");
            return;
        }
        if (path.equals("/account/idcard/v1")) {
            String[] account = tapAccounts.get(clientId);
            if (account == null) {
                error(exchange, 404, "no TapTap ID info");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, account);
            answer.addProperty("name", account[0]);
            answer.addProperty("idcard", account[1]);
            answer.addProperty("code", code);
        } else if (userId == null || userId.isEmpty()) {
            error(exchange, 400, "user_id missing");
            return;
        } else if (path.equals("/identity/code")) {
            if (codes.remove(String.valueOf(params(body).get("code"))) == null) {
                error(exchange, 403, "invalid code");
                return;
            }
            states.put(user, 0);
            answer.addProperty("identify_state", 0);
        } else if (path.equals("/identity/manual")) {
            if (rsaBlockLength(body) != 256) {
                error(exchange, 400, "payload is not one RSA block");
                return;
            }
            int state = reviews.getOrDefault(userId, 1);
            states.put(user, state);
            answer.addProperty("identify_state", state);
        } else if (path.equals("/identity/state")) {
            answer.addProperty("identify_state", states.getOrDefault(user, -1));
        } else if (path.equals("/identity/heartbeat")) {
            int state = states.getOrDefault(user, -1);
            if (state != 0 && state != 1) {
                error(exchange, 403, "user not identified");
                return;
            }
            answer.addProperty("server_time", System.currentTimeMillis() / 1000);
        } else {
            error(exchange, 404, "no such path");
            return;
        }
        reply(exchange, 200, answer);
    }

    private int rsaBlockLength(String body) {
        try {
            String data = gson.fromJson(body, JsonObject.class).get("data").getAsString();
            return Base64.getMimeDecoder().decode(data).length;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        reply(exchange, status, answer);
    }

    private void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
