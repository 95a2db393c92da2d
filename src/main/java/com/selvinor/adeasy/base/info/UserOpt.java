/*
 * Read-only holder of whether the user has paid, defaulting to false.
 */
package com.selvinor.adeasy.base.info;

/**
 * 用户个性化设置
 */
public final class UserOpt {

    private boolean isPaying;//false:未付费 true:已付费

    public final boolean isPaying() {
        return isPaying;
    }
}
