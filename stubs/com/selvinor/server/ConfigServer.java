// Stand-in for the ADEasy config server (InitServlet, the config files, EventAdServlet) on
// 127.0.0.1, port 0, serving one app known by its key and token. InitServlet answers a request
// whose token is that app's with the URL of the app's config file; the file is the config JSON
// set on the server, encrypted with the library's CryptoUtils and KeyManager(1). EventAdServlet
// keeps the events of requests with the app's token.
package com.selvinor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvinor.adeasy.inner.crypto.CryptoUtils;
import com.selvinor.adeasy.utils.KeyManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigServer {
    private final String appKey;
    private final String appToken;
    private final Gson gson = new Gson();
    private HttpServer server;
    private volatile String config = "{}";
    private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public ConfigServer(String appKey, String appToken) {
        this.appKey = appKey;
        this.appToken = appToken;
    }

    /** Starts the server; returns the base URL the servlets live under. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/InitServlet", this::init);
        server.createContext("/api/EventAdServlet", this::event);
        server.createContext("/config/", this::file);
        server.start();
        return base() + "/api/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The app's config (OLConfig JSON), as the next download of its file gets it. */
    public void setConfig(String json) {
        config = json;
    }

    /** Events kept so far, in order, each as "code/adPlatform/adType/event". */
    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The token the app sends: URL-safe Base64 of key + token. */
    private boolean ownToken(JsonElement token) {
        try {
            String plain = new String(Base64.getUrlDecoder().decode(token.getAsString().trim()), StandardCharsets.UTF_8);
            return plain.equals(appKey + appToken);
        } catch (Exception e) {
            return false;
        }
    }

    private void init(HttpExchange ex) {
        JsonObject res = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray infos = read(ex).getAsJsonArray("infoList");
        JsonObject info = infos != null && infos.size() > 0 ? infos.get(0).getAsJsonObject() : new JsonObject();
        boolean ok = ownToken(info.get("token")) && info.has("pkg");
        if (ok) {
            String pkg = info.get("pkg").getAsString();
            packages.add(pkg);
            JsonObject file = new JsonObject();
            file.addProperty("url", base() + "/config/" + pkg + ".cfg");
            list.add(file);
        }
        res.addProperty("resultCode", ok ? 1 : 0);
        res.add("infoList", list);
        send(ex, 200, res.toString());
    }

    private void file(HttpExchange ex) {
        String name = ex.getRequestURI().getPath().substring("/config/".length());
        String pkg = name.endsWith(".cfg") ? name.substring(0, name.length() - 4) : "";
        if (!packages.contains(pkg)) {
            send(ex, 404, "");
            return;
        }
        send(ex, 200, CryptoUtils.INSTANCE.encrypt(config, new KeyManager(1).getKey()));
    }

    private void event(HttpExchange ex) {
        JsonObject req = read(ex);
        boolean ok = ownToken(req.get("token")) && req.has("infoList");
        if (ok) {
            String code = req.has("code") ? req.get("code").getAsString() : "";
            for (JsonElement e : req.getAsJsonArray("infoList")) {
                JsonObject i = e.getAsJsonObject();
                events.add(code + "/" + i.get("adPlatform").getAsString() + "/"
                        + i.get("adType").getAsString() + "/" + i.get("event").getAsString());
            }
        }
        send(ex, 200, "{\"resultCode\":" + (ok ? 1 : 0) + ",\"infoList\":[]}");
    }

    private JsonObject read(HttpExchange ex) {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            return gson.fromJson(buf.toString("UTF-8"), JsonObject.class);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private void send(HttpExchange ex, int status, String body) {
        try {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            ex.close();
        }
    }
}
