/*
 * Blocking HTTP helpers on one shared OkHttp client with a 3 second connect timeout. getText and
 * postJson build a request and pass it to executeForBody, which returns the body text of a
 * successful response or null. Cookies pass through HttpCookieJar, which forwards to the static
 * cookieJar when one is set and otherwise keeps them per host in cookieMap.
 */
package com.selvinor.adeasy.inner.config;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtil {

    /**
     * client is built from this builder once, when the class loads, so later changes to the
     * builder do not affect client.
     */
    public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    /**
     * 请求客户端
     */
    public static final OkHttpClient client = clientBuilder
            .cookieJar(new HttpCookieJar())
            .connectTimeout(3, TimeUnit.SECONDS)
            .build();

    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null unless assigned elsewhere, and HttpCookieJar falls back to cookieMap while it is null.
     * It is read on every cookie call, so it can be set after client is built.
     */
    public static CookieJar cookieJar;

    /**
     * Keyed by host alone, so paths and ports share one entry, and each response's list replaces
     * the previous one for that host. It is a plain HashMap with no locking.
     */
    public static final HashMap<String, List<Cookie>> cookieMap = new HashMap<>();

    public static String getText(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return executeForBody(request);
    }

    /**
     * content is sent as-is under a JSON UTF-8 content type; it is not checked to be valid JSON.
     */
    public static String postJson(String url, String content) {
        RequestBody body = RequestBody.create(jsonType, content);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return executeForBody(request);
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Runs synchronously on the calling thread, which on Android must not be the main thread.
     * Returns null when the call throws an IOException.
     */
    public static Response executeCall(Request request) {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Non-2xx responses, missing bodies and read errors all give null, so callers cannot tell them
     * apart.
     */
    public static String executeForBody(Request request) {
        try {
            Response response = executeCall(request);
            if (response != null && response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    return responseBody.string();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HashMap getCookieMap() {
        return cookieMap;
    }

    /**
     * Bridges OkHttp's cookie callbacks to either the replaceable cookieJar or the per-host map.
     */
    public static class HttpCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
            if (getCookieJar() == null) {
                getCookieMap().put(url.host(), cookies);
            } else {
                getCookieJar().saveFromResponse(url, cookies);
            }

        }

        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            if (getCookieJar() == null) {
                // An unknown host gets an empty list rather than null, because OkHttp expects a
                // non-null list.
                List<Cookie> cookies = ((List<Cookie>) getCookieMap().get(url.host()));
                if (cookies != null) {
                    return cookies;
                } else {
                    return new ArrayList<>();
                }
            } else {
                return getCookieJar().loadForRequest(url);
            }
        }
    }
}
