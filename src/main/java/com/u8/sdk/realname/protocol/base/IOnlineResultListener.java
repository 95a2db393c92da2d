/*
 * Callback that receives a parsed online-session result or a failure signal.
 */
package com.u8.sdk.realname.protocol.base;

import com.u8.sdk.realname.data.OnlineInfo;

public interface IOnlineResultListener {
	void onSuccess(OnlineInfo onlineInfo);
	void onFailed();
}
