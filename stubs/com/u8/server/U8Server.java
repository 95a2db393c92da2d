// Stand-in for the U8 server's real-name and online-time service (/user/realname/query|verify,
// /user/online/start|query|stop) on 127.0.0.1: checks each request's sign with the app key, keeps
// the names and ID numbers it verified per user and counts online seconds per user and session.
// Whether it is night or a holiday is its own setting, and so, per user, are the seconds played
// earlier today and the yuan paid today and this month (the U8 session and pay services that
// report those are not here); its online answer gives today's time as those seconds plus its
// sessions, and the two pay totals.
package com.u8.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Each request under /user/ is logged first. Its sign must equal the MD5 hex of its other fields
 * sorted by key as k=v joined by &, with the app key appended directly; otherwise the state is 0.
 * Signed requests are answered under the instance lock, with state 0 when there is no data, and a
 * missing or non-numeric userID throws, so the exchange closes unanswered. Verification needs a
 * nonblank name and an ID of 15 digits, or of 18 whose weighted digit sum mod 11 picks its last
 * character from 10X98765432. Query and stop need a session of that same user, and stop sets the
 * end only once. Today's time adds each of the user's sessions, open ones counted up to now, to
 * the earlier seconds: 600 plus a session open for 120 seconds gives 720.
 */
public class U8Server {
    private final String appKey;
    private HttpServer server;
    private volatile boolean night;
    private volatile boolean holiday;
    private final Map<Long, String[]> verified = new HashMap<Long, String[]>(); // name, idCard, pi
    private final Map<String, long[]> sessions = new HashMap<String, long[]>(); // userID, start, end (0 = open)
    private final Map<Long, long[]> earlier = new HashMap<Long, long[]>(); // seconds played, paid today, paid this month
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public U8Server(String appKey) {
        this.appKey = appKey;
    }

    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    /** Seconds the user played earlier today, outside this stand-in's sessions. */
    public synchronized void setPlayedToday(long userID, long seconds) {
        settings(userID)[0] = seconds;
    }

    /** Yuan the user paid today and this month. */
    public synchronized void setPaid(long userID, long today, long thisMonth) {
        settings(userID)[1] = today;
        settings(userID)[2] = thisMonth;
    }

    private long[] settings(long userID) {
        return earlier.computeIfAbsent(userID, k -> new long[3]);
    }

    /** Paths of the requests served so far, in order. */
    public List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            Map<String, String> p = readForm(ex.getRequestBody());
            JSONObject res = new JSONObject();
            if (!sign(p).equals(p.get("sign"))) {
                res.put("state", 0).put("msg", "sign error");
            } else {
                synchronized (this) {
                    JSONObject data = answer(path, p);
                    res.put("state", data == null ? 0 : 1);
                    if (data != null) res.put("data", data);
                }
            }
            byte[] out = res.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        long userID = Long.parseLong(p.get("userID"));
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/user/realname/query")) {
            return realName(userID);
        } else if (path.equals("/user/realname/verify")) {
            String name = p.get("realName"), idCard = p.get("idCard");
            if (name == null || name.trim().isEmpty() || !validIdCard(idCard)) return null;
            verified.put(userID, new String[]{name, idCard.toUpperCase(), md5(idCard.toUpperCase())});
            return realName(userID);
        } else if (path.equals("/user/online/start")) {
            String sessionID = UUID.randomUUID().toString();
            sessions.put(sessionID, new long[]{userID, now, 0});
            return online(userID, sessionID, now);
        } else if (path.equals("/user/online/query") || path.equals("/user/online/stop")) {
            long[] s = sessions.get(p.get("sessionID"));
            if (s == null || s[0] != userID) return null;
            if (path.endsWith("stop") && s[2] == 0) s[2] = now;
            return online(userID, p.get("sessionID"), now);
        }
        return null;
    }

    private JSONObject realName(long userID) throws Exception {
        String[] r = verified.get(userID);
        if (r == null) return null;
        return new JSONObject().put("userID", userID).put("realNameState", 1)
                .put("realName", r[0]).put("idCard", r[1]).put("pi", r[2]);
    }

    private JSONObject online(long userID, String sessionID, long now) throws Exception {
        long[] e = settings(userID);
        long total = e[0];
        for (long[] s : sessions.values()) {
            if (s[0] == userID) total += (s[2] == 0 ? now : s[2]) - s[1];
        }
        return new JSONObject().put("userID", userID).put("sessionID", sessionID)
                .put("dayTotalTime", total).put("dayTotalPay", e[1]).put("monthTotalPay", e[2]).put("currTimeStamp", now)
                .put("isNight", night ? 1 : 0).put("isHoliday", holiday ? 1 : 0);
    }

    /** 18 characters with a valid check digit (GB 11643), or 15 digits. */
    private static boolean validIdCard(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[0-9xX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private String sign(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(appKey).toString());
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return hex.toString();
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }
}
