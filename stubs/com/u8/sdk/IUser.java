// Stand-in for the U8 SDK host: a channel's user plug-in, as U8User drives it.
package com.u8.sdk;

public interface IUser extends IPlugin {
    void queryAntiAddiction();

    void realNameRegister();
}
