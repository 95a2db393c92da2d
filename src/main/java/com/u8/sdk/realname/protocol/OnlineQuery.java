/*
 * Posts a signed online-status request for a user and session to the U8 server on a new background
 * thread, then reports the parsed OnlineInfo to a listener. start copies its arguments into a new
 * instance and calls execute. The thread runs query, which builds and signs the parameter map,
 * posts it and parses the reply; onQueryResult then routes the outcome. Any exception or null
 * parse result ends in onFailed.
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

public class OnlineQuery implements IProtocol
{
    private long userID;
    private String pi;
    private String sessionID;
    private IOnlineResultListener listener;

    public static void start(long userID, String pi, String sessionID, IOnlineResultListener listener) {
        OnlineQuery query = new OnlineQuery();
        query.userID = userID;
        query.pi = pi;
        query.sessionID = sessionID;
        query.listener = listener;
        query.execute();
    }

    @SuppressLint("DefaultLocale")
    private OnlineInfo query() {
        try
        {
            // Unix time in whole seconds, for example 12345678 ms becomes "12345".
            String time = "" + System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);
            params.put("deviceID", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("pi", pi);
            params.put("sessionID", sessionID);

            // The sign is computed over every parameter put so far and only then added, so it
            // never covers itself. A parameter added after this line would go unsigned.
            String sign = RNUtils.generateSign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Constants.API_ONLINE_QUERY, params);
            return ProtocolResultParser.parseOnlineResult(queryResult);
        }catch (Exception e) {
            Log.e("U8SDK", "online query protocol exception.", e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void execute() {
        // Each call starts a new thread, and the listener is invoked on that thread, not on the
        // Android main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlineInfo info = query();
                onQueryResult(info);
            }
        }).start();
    }

    /**
     * A null listener is tolerated, and the result is then dropped.
     */
    private void onQueryResult(OnlineInfo result) {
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
