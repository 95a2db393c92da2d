/*
 * Callbacks an ad handler fires over an ad's life: a request to load, then load, show, click,
 * close and reward events. Each event except loadAd carries the AdParameter of the ad involved.
 */
package com.selvinor.adeasy.base.listener;

import com.selvinor.adeasy.base.info.config.base.AdParameter;

public interface BaseAdHandlerListener {

    void loadAd();

    void onAdError(AdParameter adParameter, String msg);

    void onAdLoad(AdParameter adParameter);

    void onAdLoadFail(AdParameter adParameter, String error);

    void onAdShow(AdParameter adParameter);

    void onAdShowFail(AdParameter adParameter, String error);

    void onAdClick(AdParameter adParameter);

    void onAdClose(AdParameter adParameter, boolean isNext);

    void onAdRewarded(AdParameter adParameter);



}
