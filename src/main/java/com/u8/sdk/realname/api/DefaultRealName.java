/*
 * A lazily created singleton that checks real name through a server query for the user given to
 * doRealName. On success the returned info starts URNRule. On failure a U8RealNameDialog form is
 * shown for that user. Both outcomes are posted to the main thread. The userInfo field carries the
 * user from doRealName to both the query and the dialog.
 */
package com.u8.sdk.realname.api;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.realname.data.RealNameInfo;
import com.u8.sdk.realname.protocol.RealNameQuery;
import com.u8.sdk.realname.protocol.base.IRealNameResultListener;
import com.u8.sdk.realname.rule.URNRule;
import com.u8.sdk.realname.ui.U8RealNameDialog;
import com.u8.sdk.realname.utils.RNUtils;
import com.u8.sdk.verify.UToken;

/**
 * 使用服务器查询默认实名API封装
 */
public class DefaultRealName {

    private static DefaultRealName instance;
    /**
     * The user from the latest doRealName call. It is read by queryRealName and callRealName, so
     * it must be set first.
     */
    private UToken userInfo;

    private DefaultRealName(){

    }

    public static DefaultRealName getInstance(){
        if(instance == null){
            instance = new DefaultRealName();
        }
        return instance;
    }

    public void doRealName(UToken user){
        this.userInfo = user;
        queryRealName();
    }

    /**
     * 查询用户实名
     */
    private void queryRealName(){
        // The query is keyed by the numeric user ID.
        RealNameQuery.start(userInfo.getUserID(), new IRealNameResultListener() {
            @Override
            public void onRealNameSuccess(RealNameInfo info) {
                RNUtils.getAgeByIdCard(info.getIdCard());

                // Hands the result to the main thread, so URNRule runs there whatever thread the
                // query listener is called on.
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        URNRule.getInstance().startRule(info);
                    }
                });
            }

            @Override
            public void onRealNameFailed() {
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed query, for whatever reason, leads to the manual real-name form.
                        callRealName();
                    }
                });
            }
        });
    }

    /**
     * 呼起实名制界面
     */
    private void callRealName(){
        // 使用U8RealNameDialog弹出实名表单
        Log.d("U8SDK_UniRealName", "DefaultRealName callRealName..." + userInfo.getUserID());
        // The dialog uses the SDK's context, not a context passed in.
        U8RealNameDialog.showDialog(U8SDK.getInstance().getContext(), userInfo);
    }
}
