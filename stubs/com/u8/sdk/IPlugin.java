// Stand-in for the U8 SDK host: the interface every plug-in the host loads implements.
package com.u8.sdk;

public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
