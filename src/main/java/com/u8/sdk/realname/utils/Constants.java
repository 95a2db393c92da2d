/*
 * Holds the relative server paths for the online and real-name calls, the log tag, and two enums
 * naming real-name sources and result kinds.
 */
package com.u8.sdk.realname.utils;

public class Constants {
    public static final String API_ONLINE_START = "/user/online/start";
    public static final String API_ONLINE_QUERY = "/user/online/query";
    public static final String API_ONLINE_STOP = "/user/online/stop";
    public static final String API_VERIFY = "/user/realname/verify";
    public static final String API_QUERY = "/user/realname/query";
    public static final String TAG = "U8SDK_UniRealName";


    public enum RealNameType{
        MANUAL, DEFAULT, CHANNEL
    }
    public enum RealNameResultType{
        QUEYR_RESULT, UI_RESULT
    }

}
