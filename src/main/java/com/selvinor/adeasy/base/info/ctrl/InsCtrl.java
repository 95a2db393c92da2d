/*
 * Interstitial ad settings held in plain fields with getters and setters: an on/off switch,
 * auto-show, pacing by show count through offset and intStep, pacing by elapsed time, a blocking
 * window after a rewarded video, and a preload cap.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class InsCtrl {

    private boolean switch_ = true; //是否开启插屏广告 false:关闭 true:开启
    private boolean autoShow = false; //自动显示广告
    /**
     * offset and intStep start at 0, the Java default for an uninitialised int field.
     */
    private int offset; //次数偏移
    private int intStep; //广告间隔次数
    /**
     * 60000 milliseconds is 60 seconds; this and afVideoTime are long, so setters take long
     * values.
     */
    private long intTime = 60000; //广告间隔时间，单位毫秒
    private long afVideoTime = 30000; //激励视频播放后的屏蔽时间，默认30秒
    private int maxFill = 2; //最大预加载数量

    public final long getAfVideoTime() {
        return afVideoTime;
    }

    public final boolean getAutoShow() {
        return autoShow;
    }

    public final int getIntStep() {
        return intStep;
    }

    public final long getIntTime() {
        return intTime;
    }

    public final int getMaxFill() {
        return maxFill;
    }

    public final int getOffset() {
        return offset;
    }

    public final boolean getSwitch() {
        return switch_;
    }


    public final void setAfVideoTime(long afVideoTime) {
        this.afVideoTime = afVideoTime;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public final void setIntStep(int intStep) {
        this.intStep = intStep;
    }

    public final void setIntTime(long intTime) {
        this.intTime = intTime;
    }

    /**
     * Stored unchecked; neither this nor any other setter here enforces a range.
     */
    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }



}
