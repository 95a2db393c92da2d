/*
 * Mutable settings for banner ads: an on/off switch, an auto-show flag, a preload cap and a
 * refresh interval, each read and written through a getter and setter.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class BannerCtrl {

    /**
     * The trailing underscore is needed because switch is a Java keyword.
     */
    private boolean switch_ = true; //是否开启横幅广告 false:关闭 true:开启
    private boolean autoShow = false; //自动显示广告
    private int maxFill = 2; //最大预加载数量
    private int refreshTime = 60; //广告刷新时间


    public final boolean getAutoShow() {
        return autoShow;
    }

    public final int getMaxFill() {
        return maxFill;
    }

    public final int getRefreshTime() {
        return refreshTime;
    }

    public final boolean getSwitch() {
        return switch_;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Stored as given with no range check, so zero or negative values pass through unchanged.
     */
    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }

    public final void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }


}
