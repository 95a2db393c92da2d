/*
 * Subclasses Gson's TypeToken to capture the ApiResponse type, and also keeps a reference to one
 * response.
 */
package com.tapsdk.antiaddictionui.model;

import com.google.gson.reflect.TypeToken;

class ResponseTypeToken extends TypeToken<ApiResponse> {
    final ApiResponse wrapped;

    ResponseTypeToken(ApiResponse wrapped) {
        this.wrapped = wrapped;
    }
}
