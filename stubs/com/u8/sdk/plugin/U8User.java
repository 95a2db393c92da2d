// Stand-in for the U8 SDK host: its user facade over the channel's user plug-in (none by default).
package com.u8.sdk.plugin;

import com.u8.sdk.IUser;

public class U8User {
    private static U8User instance;
    private IUser userPlugin;

    public static U8User getInstance() {
        if (instance == null) instance = new U8User();
        return instance;
    }

    /** The host loads the channel's user plug-in here; null means the channel has none. */
    public void init(IUser userPlugin) {
        this.userPlugin = userPlugin;
    }

    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void queryAntiAddiction() {
        if (isSupport("queryAntiAddiction")) userPlugin.queryAntiAddiction();
    }

    public void realNameRegister() {
        if (isSupport("realNameRegister")) userPlugin.realNameRegister();
    }
}
