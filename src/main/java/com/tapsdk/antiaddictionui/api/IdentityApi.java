package com.tapsdk.antiaddictionui.api;

import sdk.shared.core.net.api.annotations.Endpoint;
import sdk.shared.core.net.api.annotations.QueryParam;
import sdk.shared.core.net.api.annotations.RequestHeaders;
import sdk.shared.core.reactive.ReactiveSource;

import com.tapsdk.antiaddictionui.model.entities.IdentityRequest;

/**
 * Retrofit-style endpoint whose result is parsed as IdentityRequest; the client id goes in the
 * query string, not the body.
 */
public interface IdentityApi {
    @Endpoint("account/idcard/v1")
    @RequestHeaders({"Content-Type: application/json;charset=UTF-8"})
    ReactiveSource<IdentityRequest> verifyIdCard(@QueryParam("client_id") String clientId);
}
