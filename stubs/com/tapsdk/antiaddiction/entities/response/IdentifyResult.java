// Stand-in for the anti-addiction core SDK's IdentifyResult entity: the state an identification
// request ended in (0 accepted, 1 pending, other rejected).
package com.tapsdk.antiaddiction.entities.response;

import com.google.gson.annotations.SerializedName;

public class IdentifyResult {
    @SerializedName("identify_state")
    public int identifyState;
}
