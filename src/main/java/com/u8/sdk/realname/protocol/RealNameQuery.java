/*
 * Asks the U8 server for a user's real-name record and delivers the parsed RealNameInfo to a
 * listener. start fills a new instance and calls execute, which runs an AsyncTask. doInBackground
 * calls query off the main thread to build, sign and post the request. onPostExecute then passes
 * the result to onQueryResult on the main thread. Errors are logged and show up as
 * onRealNameFailed.
 */
package com.u8.sdk.realname.protocol;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.realname.data.RealNameInfo;
import com.u8.sdk.realname.protocol.base.IProtocol;
import com.u8.sdk.realname.protocol.base.IRealNameResultListener;
import com.u8.sdk.realname.protocol.base.ProtocolResultParser;
import com.u8.sdk.realname.utils.Constants;
import com.u8.sdk.realname.utils.RNUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class RealNameQuery implements IProtocol
{
    private long userID;
    private IRealNameResultListener listener;

    public static void start(long userID, IRealNameResultListener listener) {

        RealNameQuery query = new RealNameQuery();
        query.userID = userID;
        query.listener = listener;
        query.execute();
    }

    @Override
    public void execute() {
        Task task = new Task();
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor. Passing a newly created cached pool, one per call, lets this task run without
        // waiting behind other tasks. Older versions use plain execute.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(Executors.newCachedThreadPool(), userID);
        }
        else
        {
            task.execute(userID);
        }
    }

    @SuppressLint("DefaultLocale")
    private RealNameInfo query(long userID) {
        try
        {
            String time = "" + System.currentTimeMillis()/1000;
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);

            String sign = RNUtils.generateSign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Constants.API_QUERY, params);
            return ProtocolResultParser.parseRealNameResult(queryResult);
        }catch (Exception e) {
            Log.e("U8SDK", "u8server auth exception.", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * listener is called without a null check, so start must be given a non-null listener.
     */
    private void onQueryResult(RealNameInfo result) {
        if(result == null) {
            listener.onRealNameFailed();
        }else {
            listener.onRealNameSuccess(result);
        }
    }

    @SuppressLint("NewApi")
    class Task extends AsyncTask<Long, Void, RealNameInfo> {

        @Override
        protected RealNameInfo doInBackground(Long... arg) {
            Long userID = arg[0];
            Log.d("U8SDK_UniRealName", "begin to query real name in plugin...");
            return query(userID);
        }

        protected void onPostExecute(RealNameInfo result)
        {
            onQueryResult(result);
        }
    }
}
