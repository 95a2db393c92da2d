/*
 * Tells the U8 server that a user's online session has ended, sending the user, pi and sessionID,
 * and passes the parsed OnlineInfo reply to a listener. start builds the instance and calls
 * execute, whose background thread calls report and then onReportResult. The request layout
 * matches OnlineQuery except for the online-stop endpoint. A thrown exception and a null parse
 * result both reach the listener as onFailed.
 */
package com.u8.sdk.realname.protocol;

import android.annotation.SuppressLint;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.realname.data.OnlineInfo;
import com.u8.sdk.realname.protocol.base.IOnlineResultListener;
import com.u8.sdk.realname.protocol.base.IProtocol;
import com.u8.sdk.realname.protocol.base.ProtocolResultParser;
import com.u8.sdk.realname.utils.Constants;
import com.u8.sdk.realname.utils.RNUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class OnlineStop implements IProtocol {
    private long userID;
    private String pi;
    private String sessionID;
    private IOnlineResultListener listener;

    public static void start(long userID, String pi, String sessionID, IOnlineResultListener listener) {
        OnlineStop query = new OnlineStop();
        query.userID = userID;
        query.pi = pi;
        query.sessionID = sessionID;
        query.listener = listener;
        query.execute();
    }

    @SuppressLint("DefaultLocale")
    private OnlineInfo report() {
        try
        {
            String time = "" + System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);
            params.put("deviceID", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("pi", pi);
            // sessionID is put before signing, so the signature covers it. HashMap accepts a null
            // sessionID here; how signing and posting treat that value depends on RNUtils and
            // U8HttpUtils.
            params.put("sessionID", sessionID);

            String sign = RNUtils.generateSign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Constants.API_ONLINE_STOP, params);
            return ProtocolResultParser.parseOnlineResult(queryResult);
        }catch (Exception e) {
            Log.e("U8SDK", "online stop protocol exception.", e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlineInfo info = report();
                onReportResult(info);
            }
        }).start();
    }

    /**
     * Callbacks run on the worker thread started in execute; without a listener the result is
     * simply discarded.
     */
    private void onReportResult(OnlineInfo result) {
        if(result == null) {
            if(listener!=null) {
                listener.onFailed();
            }
        }else {
            if(listener!=null) {
                listener.onSuccess(result);
            }
        }
    }
}
