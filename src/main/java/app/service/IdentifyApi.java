/*
 * Wraps the identity-check endpoints. Each method creates the service from ApiClient against the
 * identify host and returns the service's Observable unchanged, so responses are not handled here.
 * Manual identification first serialises the name and ID number to JSON, encrypts that with the
 * embedded RSA public key and Base64-encodes it into the request data. The identify method rejects
 * an empty clientId or userId locally, before any service is created.
 */
package app.service;

import app.sdk.core.api.crypto.RsaUtil;
import app.sdk.core.api.services.IdentifyService;
import app.sdk.core.network.ApiClient;
import rx.Observable;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tapsdk.antiaddiction.entities.IdentifyState;
import com.tapsdk.antiaddiction.entities.request.IdentifyManuallyRequestParams;
import com.tapsdk.antiaddiction.entities.response.HeartBeatResult;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;

import java.util.HashMap;
import java.util.Map;

public class IdentifyApi {

    /**
     * Base64 public key text that is passed to RsaUtil.getPublicKey; the embedded line breaks are
     * part of the string as written.
     */
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1pM6yfulomBTXWKiQT5g\n"
        +
        "K9fY4hq11Kv8D+ewum25oPGReuEn6dez7ogA8bEyQlnYYUoEp5cxYPBbIxJFy7q1\n"
        +
        "qzQhTFphuFzoC1x7DieTvfZbh+b60psEottrCD8M0Pa3h44pzyIp5U5WRpxRcQ9i\n"
        +
        "UL"
        +
        "olGLHZXJr9nW6bpOsyEIFG5tQ7qCBj8HSFoNBKZH+5Cwh3j5cjmyg55WdJTimg\n"
        +
        "9ysbbwZHYmI+TFPuGo/ckHT6j4TQLCmmxI8Qf5pycn3/qJWFhjx/y8zaxgn2hg"
        +
        "xb\n"
        +
        "ma8hyyGRCMnhM5tISYQv4zlQF+5RashvKa2zv+FHA5DALzIsGXONeTxk6TSBalX5\n"
        +
        "gQIDAQAB";
    private Gson gson = new GsonBuilder().create();

    public Observable<IdentifyResult> identifyManually(String clientId, String userId, String name, String idCard) {
        IdentifyService service = ApiClient.createService(ApiClient.identifyHost, IdentifyService.class);
        IdentifyManuallyRequestParams params = new IdentifyManuallyRequestParams();
        Map<String, String> data = new HashMap<>();
        data.put("name", name);
        data.put("id_card", idCard);
        try {
            // The JSON of the two-field map is RSA-encrypted, then Base64-encoded with the DEFAULT
            // flags, which insert line breaks, and converted to a UTF-8 string.
            params.data = new String(Base64.encode(RsaUtil.encrypt(gson.toJson(data), RsaUtil.getPublicKey(publicKey)), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service.identifyManually(clientId, userId, params);
    }

    public Observable<IdentifyState> getIdentifyState(String clientId, String userId) {
        IdentifyService service = ApiClient.createService(ApiClient.identifyHost, IdentifyService.class);
        return service.getIdentifyState(clientId, userId);
    }

    public Observable<IdentifyResult> identify(String clientId, String userId, String code) {
        // clientId is checked first, so when both are empty the error names only clientId, as in
        // "clientId param is empty".
        String msg = "";
        if (TextUtils.isEmpty(clientId)) {
            msg = "clientId";
        } else if (TextUtils.isEmpty(userId)) {
            msg = "userId";
        }
        if (!TextUtils.isEmpty(msg)) {
            return Observable.error(new Throwable(msg + " param is empty"));
        }
        IdentifyService service = ApiClient.createService(ApiClient.identifyHost, IdentifyService.class);
        return service.identify(clientId, userId, code);
    }

    public Observable<HeartBeatResult> sendHeartBeat(String clientId, String userId) {
        IdentifyService service = ApiClient.createService(ApiClient.identifyHost, IdentifyService.class);
        return service.heartBeat(clientId, userId);
    }

}
