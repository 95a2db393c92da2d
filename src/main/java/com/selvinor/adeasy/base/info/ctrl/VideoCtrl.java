/*
 * Video ad settings: an on/off switch, on by default, and a preload cap that defaults to 2.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class VideoCtrl {

    private boolean switch_ = true;//是否开启视频广告 false:关闭 true:开启
    private int maxFill = 2; //最大预加载数量


    public final int getMaxFill() {
        return maxFill;
    }

    public final boolean getSwitch() {
        return switch_;
    }

    /**
     * Stored unchecked; no lower or upper bound is enforced here.
     */
    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }





}
