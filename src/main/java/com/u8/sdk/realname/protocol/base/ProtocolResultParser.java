/*
 * Turns JSON response strings into RealNameInfo or OnlineInfo objects. Each parser accepts a body
 * only when its top-level state is 1, then reads fields from the nested data object. Any other
 * state returns null. Malformed JSON or a missing required field is caught and also gives null, so
 * callers must treat null as failure.
 */
package com.u8.sdk.realname.protocol.base;

import com.u8.sdk.log.Log;
import com.u8.sdk.realname.data.OnlineInfo;
import com.u8.sdk.realname.data.RealNameInfo;

import org.json.JSONObject;

public class ProtocolResultParser {
	public static RealNameInfo parseRealNameResult(String queryResult) {
		try {
			Log.d("U8SDK_UniRealName", "http realname result received");
			JSONObject jsonResult  = new JSONObject(queryResult);
			// A missing state counts as 0 and is rejected like any value other than 1.
			if(jsonResult.optInt("state", 0) == 1) {
				JSONObject json = jsonResult.getJSONObject("data");
				RealNameInfo info = new RealNameInfo();
				// userID, realName and idCard are required, so a missing one throws and the method
				// returns null. realNameState falls back to 0 and pi to an empty string.
				info.setUserID(json.getInt("userID"));
				info.setRealNameState(json.optInt("realNameState", 0));
				info.setRealName(json.getString("realName"));
				info.setIdCard(json.getString("idCard"));
				info.setPi(json.optString("pi"));
				return info;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static OnlineInfo parseOnlineResult(String queryResult) {
		try {
			Log.d("U8SDK_UniRealName", "http online option result:" + queryResult);
			JSONObject jsonResult  = new JSONObject(queryResult);
			if(jsonResult.optInt("state", 0) == 1) {
				JSONObject json = jsonResult.getJSONObject("data");
				OnlineInfo info = new OnlineInfo();
				// userID, sessionID and currTimeStamp are required. The time, pay, night and
				// holiday fields default to 0 when absent.
				info.setUserID(json.getInt("userID"));
				info.setSessionID(json.getString("sessionID"));
				info.setDayTotalTime(json.optInt("dayTotalTime", 0));
				info.setDayTotalPay(json.optInt("dayTotalPay", 0));
				info.setMonthTotalPay(json.optInt("monthTotalPay", 0));
				info.setCurrTimeStamp(json.getLong("currTimeStamp"));
				info.setIsNight(json.optInt("isNight", 0));
				info.setIsHoliday(json.optInt("isHoliday", 0));
				return info;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
