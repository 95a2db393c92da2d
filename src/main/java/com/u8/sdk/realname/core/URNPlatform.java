/*
 * A singleton that hooks the real-name check into the SDK lifecycle. init registers an SDK
 * listener and an activity callback. After a successful auth it chooses the CHANNEL flow if the
 * channel supports real-name queries, otherwise DEFAULT, then on the main thread stores the user
 * and, after an optional configured delay, dispatches to ChannelRealName or DefaultRealName.
 * Channel results arrive as onResult codes 27 and 29 and are forwarded only in CHANNEL mode.
 * Resume and pause events go to URNRule.
 */
package com.u8.sdk.realname.core;

import android.os.Handler;

import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.log.Log;
import com.u8.sdk.realname.api.ChannelRealName;
import com.u8.sdk.realname.api.DefaultRealName;
import com.u8.sdk.realname.rule.URNRule;
import com.u8.sdk.realname.utils.Constants;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * 通用实名制主体流程
 */
public class URNPlatform {

	private static URNPlatform instance;
	private final static String TAG = "U8SDK";

	/**
	 * Null until the first successful auth. A failed auth leaves the previous value in place.
	 */
	private Constants.RealNameType realNameType;
	/**
	 * Set in checkRealName. Null before the first successful auth.
	 */
	private UToken currLoginedUser;

	private URNPlatform(){

	}

	public static URNPlatform getInstance(){
		if(instance == null){
			instance = new URNPlatform();
		}
		return instance;
	}

	/**
	 * Invoked from the UniRealName plugin constructor. Any exception while registering is printed
	 * and swallowed.
	 */
	public void init(){
		try{

			// 设置SDK登录后的回调
			U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
				@Override
				public void onLoginResult(String data) {

				}

				@Override
				public void onSwitchAccount() {

				}

				@Override
				public void onSwitchAccount(String msg) {

				}

				@Override
				public void onLogout() {

				}

				@Override
				public void onAuthResult(UToken authResult) {
					Log.d(TAG, "onAuthResult called. begin to check real name in UniRealName plugin.");
					// A null or unsuccessful auth leaves both realNameType and the stored user
					// unchanged.
					if(authResult != null && authResult.isSuc()){
						// 校验渠道是否支持渠道实名制
						if(ChannelRealName.getInstance().isQuerySupport()){
							// 走渠道实名流程
							realNameType = Constants.RealNameType.CHANNEL;
						}else{
							realNameType = Constants.RealNameType.DEFAULT;
						}

						Log.d("U8SDK_UniRealName", "URNPlatform curr realNameType:" + realNameType);
						// realNameType is set on the callback's thread before posting, so it is
						// ready when checkRealName runs.
						U8SDK.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// 开始启动实名流程
								checkRealName(authResult);
							}
						});
					}else{
						Log.w(TAG, "login failed. skip real name check.");
					}
				}

				@Override
				public void onResult(int code, String msg) {
					// Covers DEFAULT and the null state before any auth.
					if(realNameType != Constants.RealNameType.CHANNEL){
						// 非渠道实名流程时忽略该回调
						return;
					}
					switch (code) {
						case 27:
							// 实名制UI返回结果
							{
								// msg must be a decimal integer, otherwise Integer.valueOf throws
								// NumberFormatException out of this callback.
								int age = Integer.valueOf(msg);
								ChannelRealName.getInstance().onRealNameResult(Constants.RealNameResultType.UI_RESULT, age);
							}
							break;
						case 29:
							// 渠道实名查询返回结果
							{
								int age = Integer.valueOf(msg);
								ChannelRealName.getInstance().onRealNameResult(Constants.RealNameResultType.QUEYR_RESULT, age);
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void onSinglePayResult(int code, U8Order order) {

				}

				@Override
				public void onProductQueryResult(
						List<ProductQueryResult> result) {

				}

				@Override
				public void onRealNameResult(URealNameInfo realNameInfo) {

				}
			});

			// Game pause and resume are forwarded to the rule, so it can react to foreground
			// changes.
			U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
				@Override
				public void onResume() {
					URNRule.getInstance().onGameResume();
				}

				@Override
				public void onPause() {
					URNRule.getInstance().onGamePause();
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取当前登录的用户
	 * @return 当前登录的用户
	 */
	public UToken getCurrLoginedUser(){
		return this.currLoginedUser;
	}

	public Long getUserID(){
		// Only valid after a successful auth. Before that currLoginedUser is null and this throws
		// NullPointerException.
		return this.currLoginedUser.getUserID();
	}
	/**
	 * 校验实名流程
	 * @param authResult 登录用户信息
	 */
	private void checkRealName(UToken authResult){
		try{
			this.currLoginedUser = authResult;
			// 尝试获取实名制触发延迟
			Integer checkDelay = U8SDK.getInstance().getSDKParams().getInt("URN_TRIGGER_DELAY_SECS");
			// A missing parameter means no delay. Example: a value of 5 posts the check after 5000
			// ms, while 0 or a negative value runs it immediately.
			if(checkDelay == null) checkDelay = 0;
			if(checkDelay > 0){
				Log.d("U8SDK_UniRealName", "will do check real name after "+checkDelay+" seconds.");
				// new Handler() binds to the current thread's looper. checkRealName is reached
				// through runOnMainThread, so the delayed check runs on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doCheckRealName();
					}
				}, checkDelay * 1000); // 秒转换成毫秒
			}else{
				// 同步执行
				doCheckRealName();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 执行实名查询和弹窗流程
	 */
	private void doCheckRealName(){
		try {
			Log.d("U8SDK_UniRealName", "begin do real name in UniRealName plugin. curr real name type:" + realNameType);
			// realNameType is always set before this point on the auth path. Exceptions from
			// either flow are printed and not rethrown.
			switch (realNameType){
				case CHANNEL:
					// 走渠道实名流程
					ChannelRealName.getInstance().doRealName();
					break;
				case DEFAULT:
					// 走默认实名流程
					DefaultRealName.getInstance().doRealName(currLoginedUser);
					break;
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
