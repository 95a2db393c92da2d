// Stand-in for the anti-addiction core SDK's IdentifyState entity: a user's identification state
// as the identity server reports it.
package com.tapsdk.antiaddiction.entities;

import com.google.gson.annotations.SerializedName;

public class IdentifyState {
    @SerializedName("identify_state")
    public int identifyState;
}
