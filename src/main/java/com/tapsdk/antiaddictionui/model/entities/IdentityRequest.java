/*
 * Gson maps the JSON keys name, idcard and code onto these public fields, and uses the no-argument
 * constructor to build the object.
 */
package com.tapsdk.antiaddictionui.model.entities;

import com.google.gson.annotations.SerializedName;

public class IdentityRequest {

    @SerializedName("name")
    public String name;

    @SerializedName("idcard")
    public String idCard;

    @SerializedName("code")
    public String code;

    public IdentityRequest() {
    }
}
