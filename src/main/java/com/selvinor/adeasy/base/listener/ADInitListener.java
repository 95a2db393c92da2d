/*
 * Callback for ad start-up: success with a message, or failure with a code and error text.
 */
package com.selvinor.adeasy.base.listener;

public interface ADInitListener {

    void onInitSuccess(String msg);

    void onInitFail(String code, String error);




}
