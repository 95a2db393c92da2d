/*
 * Reads code, state, cancel and error through opt getters, so absent keys give empty strings or
 * false. A null argument is caught, leaving the strings null and cancel false.
 */
package com.taptap.sdk.response;

import org.json.JSONObject;

public class AuthorizationResult {

    public String code;
    public String state;
    public boolean cancel;
    public String error;

    public static AuthorizationResult parse(JSONObject jsonObject) {
        AuthorizationResult response = new AuthorizationResult();
        try {
            response.code = jsonObject.optString("code");
            response.state = jsonObject.optString("state");
            response.cancel = jsonObject.optBoolean("cancel");
            response.error = jsonObject.optString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
