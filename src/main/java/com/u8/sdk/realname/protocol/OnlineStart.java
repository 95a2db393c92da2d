/*
 * Reports the start of a user's online session to the U8 server and returns the server's
 * OnlineInfo to a listener. It follows the same start, execute, report and callback chain as
 * OnlineQuery. The signed request carries no sessionID and goes to the online-start endpoint.
 * Network, signing or parsing exceptions are logged and turned into a null result, which the
 * listener sees as onFailed.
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

public class OnlineStart implements IProtocol
{
    private long userID;
    private String pi;
    private IOnlineResultListener listener;

    public static void start(long userID, String pi, IOnlineResultListener listener) {
        OnlineStart query = new OnlineStart();
        query.userID = userID;
        query.pi = pi;
        query.listener = listener;
        query.execute();
    }

    @SuppressLint("DefaultLocale")
    private OnlineInfo report() {
        try
        {
            // Seconds since the epoch as a string; integer division drops the millisecond
            // remainder.
            String time = "" + System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);
            params.put("deviceID", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("pi", pi);

            // Signing happens after all request fields are in the map and before sign itself is
            // put, so the signature input leaves out the sign key.
            String sign = RNUtils.generateSign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Constants.API_ONLINE_START, params);
            return ProtocolResultParser.parseOnlineResult(queryResult);
        }catch (Exception e) {
            Log.e("U8SDK", "online start protocol exception.", e);
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void execute() {
        // The blocking HTTP post runs off the caller's thread. Callbacks arrive on this new
        // thread, so any UI work in the listener needs its own hand-off to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlineInfo info = report();
                onReportResult(info);
            }
        }).start();
    }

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
