/*
 * Android Logcat wrapper that drops all output until setDebug(true) is called and splits long
 * messages into pieces of 16384 characters. Each piece is logged under the same tag at the chosen
 * priority.
 */
package com.selvinor.adeasy.base.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

object ADEasyLogUtil {

    var VERSION_NAME: String = ""
        set(value) {
            field = value
            TAG = "ADEasyLog-${field}"
        }

    private var TAG = "ADEasyLog-${VERSION_NAME}"

    private const val TYPE_I = 0
    private const val TYPE_E = 1
    private const val TYPE_W = 2
    private const val TYPE_V = 3
    private const val TYPE_D = 4

    private var IS_DEBUG = false

    @JvmStatic
    fun v(log: String) {
        logInPieces(log, TYPE_V)
    }

    @JvmStatic
    fun i(log: String) {
        logInPieces(log, TYPE_I)
    }

    @JvmStatic
    fun w(log: String) {
        logInPieces(log, TYPE_W)
    }

    @JvmStatic
    fun d(log: String) {
        logInPieces(log, TYPE_D)
    }

    @JvmStatic
    fun e(log: String) {
        logInPieces(log, TYPE_E)
    }

    @JvmStatic
    fun exception(e: Exception){
        logInPieces(getStackTrace(e), TYPE_E)
    }

    /**
     * 段落显示
     * @param log
     * @param type
     */
    private fun logInPieces(log: String, type: Int) {
        if(!IS_DEBUG){
            return
        }
        val lastIndex = log.length
        // A 40000-character message logs as pieces of 16384, 16384 and 7232 characters; a message
        // of 16384 or fewer characters goes out in one call.
        if (lastIndex > 0x4000/** 16 * 1024  */) {
            var x = 0
            while (x < lastIndex) {
                val item = if (x + 0x4000/** 16 * 1024  */ <= lastIndex) {
                    log.substring(x, x + 0x4000/** 16 * 1024  */)
                } else {
                    log.substring(x, lastIndex)
                }
                log(item, type)
                x += 0x4000/** 16 * 1024  */
            }
        } else {
            log(log, type)
        }
    }

    private fun log(log: String, type: Int) {
        // A type code that matches no branch logs nothing.
        val tempTag = TAG
        when (type) {
            TYPE_I -> Log.i(tempTag, log)
            TYPE_E -> Log.e(tempTag, log)
            TYPE_W -> Log.w(tempTag, log)
            TYPE_V -> Log.v(tempTag, log)
            TYPE_D -> Log.d(tempTag, log)
        }
    }

    //获取StackTrace异常堆栈信息
    fun getStackTrace(aThrowable: Throwable): String {
        // Renders the throwable's full stack trace, including any causes that printStackTrace
        // prints, into a string that exception() then logs at error level.
        val result: Writer = StringWriter()
        val printWriter = PrintWriter(result)
        aThrowable.printStackTrace(printWriter)
        return result.toString()
    }

    fun setDebug(isDebug: Boolean){
        IS_DEBUG = isDebug
    }

}
