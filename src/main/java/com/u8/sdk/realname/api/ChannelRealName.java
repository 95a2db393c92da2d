/*
 * A lazily created singleton that runs real-name checks through channel APIs on U8User. doRealName
 * issues a query. Results come back into onRealNameResult, which either starts URNRule with the
 * age or, when a query gives no age, opens the channel's own real-name UI if the channel supports
 * it.
 */
package com.u8.sdk.realname.api;

import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.realname.rule.URNRule;
import com.u8.sdk.realname.utils.Constants;

/**
 * 渠道sdk自带实名API封装
 */
public class ChannelRealName {

    private static ChannelRealName instance;

    private ChannelRealName(){

    }

    public static ChannelRealName getInstance(){
        if(instance == null){
            // Created on the first call and reused afterwards.
            instance = new ChannelRealName();
        }
        return instance;
    }

    /**
     * 是否支持查询实名
     * @return true支持，false不支持
     */
    public boolean isQuerySupport(){
        // 查询实名信息的API
        String api = "queryAntiAddiction";

        // 判断某个API，当前渠道是否实现了支持
        return U8User.getInstance().isSupport(api);
    }

    /**
     * 是否支持主动触发实名制UI界面
     * @return true支持，false不支持
     */
    public boolean isUISupport(){
        // 主动触发实名制UI的API
        String api = "realNameRegister";

        return U8User.getInstance().isSupport(api);
    }


    /**
     * 渠道实名制结果
     * @param type 实名制来源
     * @param age 该用户的外显年龄
     */
    public void onRealNameResult(Constants.RealNameResultType type, int age){
        Log.d("U8SDK_UniRealName", "onRealNameResult.type:" + type  + ";age:" + age);
        switch(type){
            case QUEYR_RESULT:
                // A query age of zero or less counts as "not verified", so the channel's real-name
                // UI is requested instead of starting the rule.
                if(age <= 0){
                    callRealName();
                }else{
                    URNRule.getInstance().startRule(age);
                }
                break;
            case UI_RESULT:
                // A UI result is passed to the rule as is, whatever its value.
                URNRule.getInstance().startRule(age);
                break;
        }
    }

    public void doRealName(){
        queryRealName();
    }

    /**
     * 查询用户实名
     */
    private void queryRealName(){
        U8User.getInstance().queryAntiAddiction();
    }


    /**
     * 呼起实名制界面
     */
    private void callRealName(){
        if(isUISupport()){
            U8User.getInstance().realNameRegister();
        }else{
            // Without the UI API, only a warning is logged and the rule is not started.
            Log.w("U8SDK_UniRealName", "curr channel don't provide realNameRegister api. will tip a toast");
        }
    }
}
