/*
 * Declares a Retrofit GET call that sends the client id as a query parameter and emits the parsed
 * body as an Observable of IdentityRequest.
 */
package com.tapsdk.antiaddictionui.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Headers;
import rx.Observable;

import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;

public interface IdentityApi {
    @GET("account/idcard/v1")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Observable<IdentityRequest> verifyIdCard(@Query("client_id") String clientId);
}
