/*
 * Sends the id-card request by asking ApiClient for an IdentityApi service bound to identifyHost
 * on each call. The caller subscribes to the returned Observable.
 */
package com.tapsdk.antiaddictionui.service;

import app.sdk.core.network.ApiClient;
import rx.Observable;

import com.tapsdk.antiaddictionui.api.IdentityApi;
import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;

public class IdentityApiClient {

    public Observable<IdentityRequest> requestVerifyIdCard(String clientId) {
        return ApiClient.createService(ApiClient.identifyHost, IdentityApi.class).verifyIdCard(clientId);
    }
}
