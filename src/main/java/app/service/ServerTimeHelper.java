/*
 * Fetches the server timestamp with a blocking call and returns it. It returns -1 when the request
 * throws or the status is not successful, with exceptions only logged, so callers must check for
 * -1 rather than catch errors.
 */
package app.service;

import app.sdk.core.api.services.AntiAddictionService;
import app.sdk.core.network.ApiClient;
import app.sdk.core.network.http.Call;
import app.sdk.core.network.http.Response;

import com.google.gson.GsonBuilder;
import com.tapsdk.antiaddiction.entities.response.ServerTime;
import com.tapsdk.antiaddiction.utils.LogUtil;

public class ServerTimeHelper {

    public static Long fetchServerTime() {
        AntiAddictionService service = ApiClient.createService(ApiClient.antiAddictionHost, AntiAddictionService.class);
        new GsonBuilder().create();
        Call<ServerTime> call = service.getServerTime();
        try {
            Response<ServerTime> response = call.execute();
            if (response.isSuccessful()) {
                return response.body().timestamp;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        return -1L;
    }

}
