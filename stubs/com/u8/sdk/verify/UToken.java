// Stand-in for the U8 SDK host: the result of a login verified by the U8 server.
package com.u8.sdk.verify;

public class UToken {
    private final boolean suc;
    private final long userID;

    public UToken(boolean suc, long userID) {
        this.suc = suc;
        this.userID = userID;
    }

    public boolean isSuc() {
        return suc;
    }

    public long getUserID() {
        return userID;
    }
}
