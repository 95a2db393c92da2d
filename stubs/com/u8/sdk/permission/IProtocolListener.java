// Stand-in for the U8 SDK host: told when the user agrees to the protocol.
package com.u8.sdk.permission;

public interface IProtocolListener {
    void onAgreed();
}
