/*
 * Builds a response from JSON. Missing keys read as empty strings, and a null argument is caught
 * inside the try, which returns an object with null fields.
 */
package com.taptap.sdk.response;

import org.json.JSONObject;

public class ActionResponse {
  public String type;
  public String messageId;

  public ActionResult data;

  public static ActionResponse parse(JSONObject jsonObject) {
    ActionResponse response = new ActionResponse();
    try {
      response.type = jsonObject.optString("type");
      response.messageId = jsonObject.optString("message_id");
      response.data = ActionResult.parse(jsonObject.optJSONObject("data"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }

}
