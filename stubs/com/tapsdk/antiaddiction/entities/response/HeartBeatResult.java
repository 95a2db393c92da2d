// Stand-in for the anti-addiction core SDK's HeartBeatResult entity: the server time (seconds) a
// heartbeat was taken at.
package com.tapsdk.antiaddiction.entities.response;

import com.google.gson.annotations.SerializedName;

public class HeartBeatResult {
    @SerializedName("server_time")
    public long serverTime;
}
