/*
 * Holds only the native-ad on/off switch, which starts on, read through getSwitch and written
 * through setSwitch.
 */
package com.selvinor.adeasy.base.info.ctrl;

public final class NativeCtrl {

    private boolean switch_ = true; //是否开启原生广告 false:关闭 true:开启


    public final boolean getSwitch() {
        return switch_;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

}
