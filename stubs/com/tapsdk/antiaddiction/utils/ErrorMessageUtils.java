// Stand-in for the anti-addiction core SDK's ErrorMessageUtils: the text shown for a failed request.
package com.tapsdk.antiaddiction.utils;

import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;

import java.io.IOException;

public class ErrorMessageUtils {

    public static String getMessage(Throwable throwable) {
        if (throwable instanceof AntiServerException && throwable.getMessage() != null) {
            return throwable.getMessage();
        }
        if (throwable instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        return "请求失败，请稍后重试";
    }
}
