package com.tapsdk.antiaddictionui.service;

import sdk.shared.core.net.ServiceFactory;
import sdk.shared.core.reactive.ReactiveSource;

import com.tapsdk.antiaddictionui.api.IdentityApi;
import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;

public class IdentityApiClient {

    /**
     * Builds a fresh IdentityApi proxy on the default endpoint for every call, so the request runs
     * only when the returned source is subscribed.
     */
    public ReactiveSource<IdentityRequest> requestVerifyIdCard(String clientId) {
        return ServiceFactory.create(ServiceFactory.DEFAULT_ENDPOINT, IdentityApi.class).verifyIdCard(clientId);
    }
}
