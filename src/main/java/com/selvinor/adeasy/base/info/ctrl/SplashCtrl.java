/*
 * Splash ad settings: an on/off switch, on by default, and the longest wait for a splash ad, 3000
 * by default.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class SplashCtrl {

    private boolean switch_ = true; //是否开启开屏 false:关闭开屏 true:开启开屏
    private long maxWaitTime = 3000; //开屏广告最大等待时间

    public final long getMaxWaitTime() {
        return maxWaitTime;
    }

    public final boolean getSwitch() {
        return switch_;
    }

    /**
     * Stored unchecked, so zero or negative is kept as given.
     */
    public final void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }


}
