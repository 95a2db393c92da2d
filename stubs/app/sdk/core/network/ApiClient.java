// Stand-in for the anti-addiction core SDK's ApiClient: one Retrofit 2 client per host (OkHttp 3,
// RxJava 1 call adapter, Gson converter); the identity host is a setting, not a fixed address.
package app.sdk.core.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /** Base URL of the identity server: -Dantiaddiction.identifyHost, or assigned before a call. */
    public static String identifyHost = System.getProperty("antiaddiction.identifyHost");

    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static synchronized <T> T createService(String host, Class<T> service) {
        if (host == null) {
            throw new IllegalStateException("identity host not set (antiaddiction.identifyHost)");
        }
        Retrofit retrofit = clients.get(host);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ApiClient::checkStatus).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(host.endsWith("/") ? host : host + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(host, retrofit);
        }
        return retrofit.create(service);
    }

    /** A non-2xx answer fails the call with the status and the server's "error" text. */
    private static Response checkStatus(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful()) {
            return response;
        }
        String message = response.message();
        try {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (body.has("error")) {
                message = body.get("error").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not a JSON error body: keep the status line
        } finally {
            response.close();
        }
        throw new AntiServerException(response.code(), message);
    }
}
