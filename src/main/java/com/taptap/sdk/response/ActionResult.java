/*
 * Reads a success flag and message id from JSON. Absent keys give false and an empty string, while
 * a null argument gives false and null.
 */
package com.taptap.sdk.response;

import org.json.JSONObject;

public class ActionResult {

    public boolean success;
    public String messageId;

    public static ActionResult parse(JSONObject jsonObject) {
        ActionResult response = new ActionResult();
        try {
            response.success = jsonObject.optBoolean("success");
            response.messageId = jsonObject.optString("message_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
