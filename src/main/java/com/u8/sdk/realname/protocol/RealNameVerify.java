/*
 * Submits a user's real name and ID card number to the U8 server for verification and returns the
 * parsed RealNameInfo to a listener. start stores the inputs on a new instance and calls execute.
 * An AsyncTask runs verify in the background, where the fields are signed and posted, and
 * onPostExecute calls onVerifyResult on the main thread. Any exception in verify becomes a null
 * result and an onRealNameFailed call.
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

public class RealNameVerify implements IProtocol
{
    private long userID;
    private String idCard;
    private String realName;
    private IRealNameResultListener listener;

    /**
     * The argument order is realName then idCard, the reverse of the field declarations; swapping
     * them at a call site would send each value under the wrong key.
     */
    public static void start(long userID, String realName, String idCard, IRealNameResultListener listener) {
        RealNameVerify query = new RealNameVerify();
        query.userID = userID;
        query.realName = realName;
        query.idCard = idCard;
        query.listener = listener;
        query.execute();
    }

    @Override
    public void execute() {
        Task task = new Task();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // A new cached thread pool per call avoids the serial default executor that execute
            // uses on Honeycomb and later. The task reads the instance fields, so it takes no
            // arguments.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
        else
        {
            task.execute();
        }
    }

    @SuppressLint("DefaultLocale")
    private RealNameInfo verify() {
        try
        {
            String time = "" + System.currentTimeMillis()/1000;
            Map<String, String> params = new HashMap<String, String>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);
            params.put("realName", realName);
            // Both identity fields are put before signing, so the signature covers them along with
            // appID, channelID, userID and time.
            params.put("idCard", idCard);

            String sign = RNUtils.generateSign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);

            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Constants.API_VERIFY, params);
            return ProtocolResultParser.parseRealNameResult(queryResult);
        }catch (Exception e) {
            Log.e("U8SDK", "u8server auth exception.", e);
            e.printStackTrace();
        }
        return null;
    }

    private void onVerifyResult(RealNameInfo result) {
        if(result == null) {
            // As in RealNameQuery, listener is used without a null check and must be set by start.
            listener.onRealNameFailed();
        }else {
            listener.onRealNameSuccess(result);
        }
    }

    @SuppressLint("NewApi")
    class Task extends AsyncTask<Void, Void, RealNameInfo> {

        @Override
        protected RealNameInfo doInBackground(Void... arg) {
            Log.d("U8SDK_UniRealName", "begin to verify real name in plugin...");
            return verify();
        }

        protected void onPostExecute(RealNameInfo result)
        {
            onVerifyResult(result);
        }
    }
}
