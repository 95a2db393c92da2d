/*
 * Parses an envelope of type, message id and nested data. If data is missing, the nested parse
 * receives null and still returns an object with default fields.
 */
package com.taptap.sdk.response;

import org.json.JSONObject;

public class AuthorizationResponse {
    public String type;
    public String messageId;

    public AuthorizationResult data;

    public static AuthorizationResponse parse(JSONObject jsonObject) {
        AuthorizationResponse response = new AuthorizationResponse();
        try {
            response.type = jsonObject.optString("type");
            response.messageId = jsonObject.optString("message_id");
            response.data = AuthorizationResult.parse(jsonObject.optJSONObject("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
