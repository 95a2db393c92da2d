/*
 * Applies play-time and spending limits to players under 18. startRule installs this object as the
 * pay rule and reports an online start. Each server reply replaces the cached OnlineInfo and seeds
 * a seconds counter, and a 60-second Timer advances that counter between replies. At night, or
 * once the daily allowance is used, checkOnlineTip moves the state to limited and shows a dialog
 * whose click exits the process. check queries the server before each order, and checkPayTip
 * refuses orders over the limits for the player's age; pause and resume stop and restart the
 * session and timer.
 */
package com.u8.sdk.realname.rule;

import android.text.TextUtils;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.realname.core.URNPlatform;
import com.u8.sdk.realname.data.OnlineInfo;
import com.u8.sdk.realname.data.RealNameInfo;
import com.u8.sdk.realname.protocol.OnlineQuery;
import com.u8.sdk.realname.protocol.OnlineStart;
import com.u8.sdk.realname.protocol.OnlineStop;
import com.u8.sdk.realname.protocol.base.IOnlineResultListener;
import com.u8.sdk.realname.ui.U8RealNameTipDialog;
import com.u8.sdk.realname.utils.RNUtils;
import com.u8.sdk.rule.IPayRule;
import com.u8.sdk.rule.IPayRuleResult;
import com.u8.sdk.utils.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class URNRule implements IPayRule {
	private static URNRule instance;
	
	private static final int LOCAL_CHECK_INTERVAL_SECS = 60; // 每60秒校验一次在线时间
	
	// 应用状态
	private static final int STATE_STARTED = 1;
	private static final int STATE_STOPPED = 2;
	private static final int STATE_LIMITED = 3; // 时间限制状态
	
	/**
	 * Starts at 0, which matches none of the STATE constants, until startRule runs for a minor.
	 */
	private volatile int state;
	private int age;
	/**
	 * Set only by startRule(RealNameInfo) and stays empty when startRule(int) is called directly.
	 * It is sent with every start, stop and query request.
	 */
	private String pi = "";
	
	/**
	 * Null until the first successful start reply. Until then, requests send an empty session ID.
	 */
	private volatile OnlineInfo onlineInfo;
	
	/**
	 * Replaced on each startLocalTime and set to null by stopLocalTime, because a cancelled Timer
	 * cannot schedule again.
	 */
	private volatile Timer timer;
	
	/**
	 * Seconds played today. It is seeded from dayTotalTime on each reply and raised by 60 per tick
	 * on the Timer thread, and it is null before the first reply.
	 */
	private AtomicInteger totalOnlineTime;
		
	/**
	 * This Timer has no task; the first startLocalTime cancels and replaces it.
	 */
	private URNRule() {
		timer = new Timer();
	}
	
	public static URNRule getInstance() {
		if(instance == null) {
			instance = new URNRule();
		}
		
		return instance;
	}	
	
	public void startRule(RealNameInfo realNameInfo) {
		pi = realNameInfo.getPi();
		int age = RNUtils.getAgeByIdCard(realNameInfo.getIdCard());
		startRule(age);
	}
	
	public void startRule(int age) {
		// Adults return before state, pay rule or session is set. State then stays 0, so pause and
		// resume only log warnings.
		if(age >= 18) {
			Log.d("U8SDK_UniRealName", "start Rule . age > 18. don't apply any limit rules");
			return;
		}
		
		state = STATE_STARTED;
		this.age = age;
		
		U8Pay.getInstance().setPayRule(this);

		// The reply reaches onlineResultListener, which seeds the counter and starts the timer if
		// no limit applies.
		OnlineStart.start(URNPlatform.getInstance().getUserID(), pi, onlineResultListener);
	}
	
	public void onGameResume() {
		// Only a paused rule resumes; a limited or unstarted one is left as it is.
		if(state != STATE_STOPPED) {
			Log.w("U8SDK_UniRealName", "onGameResume failed. curr state is not stopped. state:" + state);
			return;
		}
		state = STATE_STARTED;
		Log.d("U8SDK_UniRealName", "on game resume called.");
		OnlineStart.start(URNPlatform.getInstance().getUserID(), pi, onlineResultListener);
	}
	
	public void onGamePause() {
		// A limited or unstarted rule is not paused, so no stop report is sent for it.
		if(state != STATE_STARTED) {
			Log.w("U8SDK_UniRealName", "onGamePause failed. curr state is not started. state:" + state);
			return;
		}
		state = STATE_STOPPED;
		Log.d("U8SDK_UniRealName", "on game pause called before stop timer.");
		// The counter stops advancing before the session is reported as stopped.
		stopLocalTime();
		OnlineStop.start(URNPlatform.getInstance().getUserID(), pi, onlineInfo==null?"":onlineInfo.getSessionID(), null);
	}
	
	@Override
	public void check(final PayParams data,final IPayRuleResult resultCallback) {
		Log.d("U8SDK_UniRealName", "begin check order money in real name plugin.");
		
		// The reply is handled on the main thread, where checkPayTip may show a dialog. Example:
		// age 15, monthTotalPay 180, price 30 gives 30 ≤ 50 but 210 > 200, so the order is
		// refused.
		OnlineQuery.start(URNPlatform.getInstance().getUserID(), pi, onlineInfo==null?"":onlineInfo.getSessionID(), new IOnlineResultListener() {		
			@Override
			public void onSuccess(final OnlineInfo info) {
				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						boolean checkOK = checkPayTip(info, data);
						resultCallback.onResult(checkOK, data);
					}
				});				
			}
			
			@Override
			public void onFailed() {
				Log.e("U8SDK_UniRealName", "real name pay check failed in real name plugin.");
				
				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// 查询失败时直接放行充值
						resultCallback.onResult(true, data);
					}
				});
			}
		});
	}
	
	/**
	 * Replaces the counter with the server's daily total, which drops local ticks counted since
	 * the last reply.
	 */
	private void updateOnlineInfo(OnlineInfo onlineInfo) {
		this.onlineInfo = onlineInfo;
		
		totalOnlineTime = new AtomicInteger(onlineInfo.getDayTotalTime().intValue());
		
		// startLocalTime does nothing unless state is STARTED.
		boolean checkOK = checkOnlineTip();
		if(checkOK) {
			startLocalTime();
		}else {
			stopLocalTime();
		}
	}
	
	private boolean checkOnlineTip() {	
		// Once limited, later checks return false without another dialog or stop report.
		if(state == STATE_LIMITED) {
			Log.d("U8SDK_UniRealName", "now already is limited state. just ignore check online tip");
			return false;
		}
		
		// Night is checked first and blocks play whatever the time played.
		if(onlineInfo.isAtNight()) {
			state = STATE_LIMITED;
			
			Log.d("U8SDK_UniRealName", "online rule. curr time is at night. can not game.");

			String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_NIGHT");
			if(TextUtils.isEmpty(tip)) {
				tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule1");
			}
			
			showOnlineTip(tip);
			
			return false;
		}
		
		// The limits are 3 * 3600 = 10800 seconds on holidays and 90 * 60 = 5400 seconds
		// otherwise. Example: a reply with dayTotalTime 5340 passes, and the next tick reaching
		// 5400 triggers the limit.
		if(onlineInfo.isInHoliday() && totalOnlineTime.get() >= 3 * 3600) {
			state = STATE_LIMITED;
			Log.d("U8SDK_UniRealName", "online rule. curr time is over holiday time 3H. can not game.");

			OnlineStop.start(URNPlatform.getInstance().getUserID(), pi, onlineInfo==null?"":onlineInfo.getSessionID(), null);
			
			String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_HOLIDAY");
			if(TextUtils.isEmpty(tip)) {
				tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule3");
			}
			
			showOnlineTip(tip);
			
			return false;
		}
		
		if(!onlineInfo.isInHoliday() && totalOnlineTime.get() >= 90 * 60) {
			state = STATE_LIMITED;
			Log.d("U8SDK_UniRealName", "online rule. curr time is over time 1.5H. can not game.");

			OnlineStop.start(URNPlatform.getInstance().getUserID(), pi, onlineInfo==null?"":onlineInfo.getSessionID(), null);
			
			String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_NORMAL");
			if(TextUtils.isEmpty(tip)) {
				tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule2");
			}
			
			showOnlineTip(tip);

			return false;
		}
		
		return true;
	}
	
	private boolean checkPayTip(OnlineInfo info, PayParams payOrder) {		
		
		// Under 8, no payment is allowed. An age under 16 that passes the 50/200 test falls
		// through to the looser 100/400 test and passes it as well.
		if(age < 8) {
			Log.d("U8SDK_UniRealName", "pay rule. age < 8 . can not pay.");
			String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_PAY_8");
			if(TextUtils.isEmpty(tip)) {
				tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule4");
			}
			
			showPayTip(tip);
			
			return false;
		}
		
		if(age < 16) {
			Log.d("U8SDK_UniRealName", "pay rule. age < 16 . check pay.");
			if(payOrder.getPrice() > 50 ||
					info.getMonthTotalPay() + payOrder.getPrice() > 200) {
				
				String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_PAY_16");
				if(TextUtils.isEmpty(tip)) {
					tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule5");
				}
				
				showPayTip(tip);
				
				return false;
			}
		}
		
		if(age < 18) {
			Log.d("U8SDK_UniRealName", "pay rule. age < 18 . check pay.");
			// Example: age 17, price 100, monthTotalPay 300 gives neither 100 > 100 nor 400 > 400,
			// so the order passes.
			if(payOrder.getPrice() > 100 ||
					info.getMonthTotalPay() + payOrder.getPrice() > 400) {
				
				String tip = U8SDK.getInstance().getSDKParams().getString("URN_TIP_PAY_18");
				if(TextUtils.isEmpty(tip)) {
					tip = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_rule6");
				}
				
				showPayTip(tip);
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Shared by startRule and onGameResume. Replies move to the main thread because
	 * updateOnlineInfo reads state and may show dialogs.
	 */
	private IOnlineResultListener onlineResultListener = new IOnlineResultListener() {
		@Override
		public void onSuccess(final OnlineInfo onlineInfo) {
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					updateOnlineInfo(onlineInfo);
				}
			});
		}
		@Override
		public void onFailed() {
			Log.e("U8SDK_UniRealName", "online report failed.");
			// TODO 当前逻辑没有处理上报失败的情况。 应通知玩家
		}
	};
	
	/**
	 * Play-limit dialog: its click finishes the activity and calls System.exit(0), so the game
	 * cannot continue. The title falls back to a string resource when the SDK parameter is empty.
	 */
	private void showOnlineTip(String content) {
		String title = U8SDK.getInstance().getSDKParams().getString("URN_TIP_TITLE");
		if(TextUtils.isEmpty(title)) {
			title = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_title");
		}
		
		U8RealNameTipDialog.showDialog(U8SDK.getInstance().getContext(), title, content, false, new U8RealNameTipDialog.IRealNameTipClickListener() {			
			@Override
			public void onClicked() {
				U8SDK.getInstance().getContext().finish();
				System.exit(0);
			}
		});
	}
	
	/**
	 * Pay-refusal dialog: its click does nothing, so the game goes on and only the order is
	 * refused through the false result.
	 */
	private void showPayTip(String content) {
		String title = U8SDK.getInstance().getSDKParams().getString("URN_TIP_TITLE");
		if(TextUtils.isEmpty(title)) {
			title = ResourceHelper.getString(U8SDK.getInstance().getContext(), "R.string.u8_rn_tip_title");
		}
		
		U8RealNameTipDialog.showDialog(U8SDK.getInstance().getContext(), title, content, true, new U8RealNameTipDialog.IRealNameTipClickListener() {			
			@Override
			public void onClicked() {
				
			}
		});
	}
	
	public void stopLocalTime() {
		Log.d("U8SDK_UniRealName", "begin stop local timer.");
		// Setting timer to null makes a repeat call do nothing.
		if(timer != null) {
			try {
				timer.cancel();
				timer.purge();
				timer = null;
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void startLocalTime() {
		// This keeps a limited or paused rule from restarting the timer.
		if(state != STATE_STARTED) {
			Log.d("U8SDK_UniRealName", "start local timer ignored. curr state is :" + state);
			return;
		}
		
		// Any earlier schedule is cancelled so ticks are not doubled.
		stopLocalTime();
		
		Log.d("U8SDK_UniRealName", "begin start local timer to check online time.");
		
		try {
			timer = new Timer();
			
			// The first tick comes after 60 seconds, then one every 60 seconds, on the Timer's own
			// thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					updateLocalTime();
				}
			}, LOCAL_CHECK_INTERVAL_SECS * 1000, LOCAL_CHECK_INTERVAL_SECS * 1000);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the Timer thread, which is why the counter is atomic; the limit check is posted to
	 * the main thread.
	 */
	private void updateLocalTime() {
		// Adds the fixed interval rather than measured time, so each tick counts exactly 60
		// seconds.
		totalOnlineTime.addAndGet(LOCAL_CHECK_INTERVAL_SECS);
		
		Log.d("U8SDK_UniRealName", "update local time. curr total online time:" + totalOnlineTime.get());
		
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				boolean checkOK = checkOnlineTip();
				// checkOnlineTip has already shown the dialog, so here only the schedule is
				// cancelled.
				if(!checkOK) {
					stopLocalTime();
				}
			}
		});
		
	}
}
