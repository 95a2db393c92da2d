/*
 * Hooks an application supplies: a completion level, a callback run after initialisation, and a
 * factory that builds a PlatformConfig from a string.
 */
package com.selvinor.adeasy.imp;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

public interface ADEasyApplicationImp {

    /**
     * Application完成度等级
     *
     * @return 等级，默认-1
     */
    int getCompleteLevel();

    /**
     * 初始化之后回调
     */
    void onInitAfter();

    PlatformConfig createAdPlatformConfig(String str);

    /**
     * Static fallback for getCompleteLevel that always returns -1, the documented default.
     */
    final class DefaultImpls {
        public static int getCompleteLevel(ADEasyApplicationImp adEasyApplicationImp) {
            return -1;
        }
    }
}
