/*
 * Callback that receives a parsed real-name verification result or a failure signal.
 */
package com.u8.sdk.realname.protocol.base;

import com.u8.sdk.realname.data.RealNameInfo;

public interface IRealNameResultListener {
	void onRealNameSuccess(RealNameInfo realNameInfo);
	void onRealNameFailed();
}
