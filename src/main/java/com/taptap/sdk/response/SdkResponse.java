/*
 * Parses a three-level JSON reply: the envelope, a data object holding a string, and a nested
 * login/pay object. Each level checks for null, so a missing level yields an object with null
 * fields instead of throwing. Whenever a parent's own input is non-null, it always receives a
 * non-null child.
 */
package com.taptap.sdk.response;

import org.json.JSONObject;

public class SdkResponse {
    public String type;
    public String messageId;

    public ResponseData data;

    public static SdkResponse parse(JSONObject jsonObject) {
        SdkResponse response = new SdkResponse();
        try {
            // Unlike the other response parsers, a null input skips parsing here instead of
            // relying on the catch.
            if (jsonObject != null) {
                response.type = jsonObject.optString("type");
                response.messageId = jsonObject.optString("message_id");
                response.data = ResponseData.parse(jsonObject.optJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static class ResponseData {
        public String xua;
        public LoginPayInfo authInfo;

        public static ResponseData parse(JSONObject jsonObject) {
            ResponseData data = new ResponseData();
            try {
                if (jsonObject != null) {
                    data.xua = jsonObject.optString("XUA");
                    // The login/pay pair sits under the "CGPN" key; if that key is missing, null
                    // is passed and an info object with null fields comes back.
                    data.authInfo = LoginPayInfo.parse(jsonObject.optJSONObject("CGPN"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    public static class LoginPayInfo {
        public String login;
        public String pay;

        public static LoginPayInfo parse(JSONObject jsonObject) {
            LoginPayInfo info = new LoginPayInfo();
            try {
                if (jsonObject != null) {
                    info.login = jsonObject.optString("login");
                    info.pay = jsonObject.optString("pay");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }
    }
}
