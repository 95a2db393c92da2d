/*
 * Native-ad callbacks for load, show, click, close and errors, each with the ad's AdParameter;
 * unlike BaseAdHandlerListener it has no loadAd or onAdRewarded.
 */
package com.selvinor.adeasy.base.listener;

import com.selvinor.adeasy.base.info.config.base.AdParameter;

public interface BaseNativeHandlerListener {

    void onAdError(AdParameter adParameter, String msg);

    void onAdLoad(AdParameter adParameter);

    void onAdLoadFail(AdParameter adParameter, String error);

    void onAdShow(AdParameter adParameter);

    void onAdShowFail(AdParameter adParameter, String error);

    void onAdClick(AdParameter adParameter);

    void onAdClose(AdParameter adParameter, boolean isNext);




}
