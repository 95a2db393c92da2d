/*
 * Global ad settings: how many load errors are tolerated, default 2, and whether interstitial and
 * splash ads are merged, default true.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 *
 * 基本设置
 */
public final class BaseCtrl {

    private int maxErrorNum = 2;//最大加载错误次数
    private boolean isMergeInterstitial = true;//是否合并插屏与开屏广告，默认合并

    public final int getMaxErrorNum() {
        return maxErrorNum;
    }

    public final boolean isMergeInterstitial() {
        return isMergeInterstitial;
    }

    /**
     * No range check; zero or negative is stored as is.
     */
    public final void setMaxErrorNum(int maxErrorNum) {
        this.maxErrorNum = maxErrorNum;
    }

    public final void setMergeInterstitial(boolean isMergeInterstitial) {
        this.isMergeInterstitial = isMergeInterstitial;
    }

}
