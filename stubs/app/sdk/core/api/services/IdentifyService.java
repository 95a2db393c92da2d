// Stand-in for the anti-addiction core SDK's IdentifyService: the Retrofit interface of the
// identity server (manual identification, state, identification by TapTap code, heartbeat).
package app.sdk.core.api.services;

import com.tapsdk.antiaddiction.entities.IdentifyState;
import com.tapsdk.antiaddiction.entities.request.IdentifyManuallyRequestParams;
import com.tapsdk.antiaddiction.entities.response.HeartBeatResult;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface IdentifyService {

    @POST("identity/manual")
    Observable<IdentifyResult> identifyManually(@Query("client_id") String clientId, @Query("user_id") String userId,
                                                @Body IdentifyManuallyRequestParams params);

    @GET("identity/state")
    Observable<IdentifyState> getIdentifyState(@Query("client_id") String clientId, @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("identity/code")
    Observable<IdentifyResult> identify(@Query("client_id") String clientId, @Query("user_id") String userId,
                                        @Field("code") String code);

    @POST("identity/heartbeat")
    Observable<HeartBeatResult> heartBeat(@Query("client_id") String clientId, @Query("user_id") String userId);
}
