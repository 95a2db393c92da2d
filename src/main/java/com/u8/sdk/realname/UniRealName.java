/*
 * A plugin whose construction starts the real-name platform and which reports every method name as
 * supported.
 */
package com.u8.sdk.realname;

import com.u8.sdk.IPlugin;
import com.u8.sdk.realname.core.URNPlatform;

/**
 * 通用实名制插件
 */
public class UniRealName implements IPlugin {

    public UniRealName(){
        URNPlatform.getInstance().init();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
