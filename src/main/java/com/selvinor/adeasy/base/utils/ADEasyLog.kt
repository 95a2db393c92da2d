/*
 * Tagged log writer in which each instance carries one numeric category, and its log methods emit
 * only when that category is in the shared filter list. The companion holds process-wide state,
 * the detail level and the filter list, which setDetailLevel, setFilterType and addFilterType
 * change for every instance at once. getLogStr builds the bracketed message. Output then passes to
 * ADEasyLogUtil, which discards everything unless debug is on.
 */
package com.selvinor.adeasy.base.utils

import androidx.annotation.Keep
import com.google.gson.Gson
import com.selvinor.adeasy.base.info.ADInfo

class ADEasyLog private constructor(private val type: Int) {

    companion object {
        /**
         * 类型,整体分为3类
         * 1. 系统自主类型（走内部逻辑）
         * 2. 工具类型
         * 3. 广告平台类型
         */

        /**
         * 活动生命周期
         */
        const val TYPE_ADEASY_ACTIVITY_LIFE = 0

        /**
         * 系统自主类型，插页类型请求逻辑
         */
        const val TYPE_SYS_TASK_CONSOLE = 100

        /**
         * 系统自主类型 广告市场配套，分类请求逻辑
         */
        const val TYPE_SYS_AD_ASSIGN = 101

        /**
         * 重复调用断点
         */
        const val TYPE_ADEASY_REPEATED = 3

        /**
         * 详细的步骤
         */
        const val TYPE_ADEASY_DETAILED_STEPS = 4

        /**
         * 私人定制用户记录 adId
         */
        const val TYPE_PRIVATE_USER_ID = 1001


        /**
         * 工具类
         */
        const val TYPE_TOOLS_UMENG = 301
        const val TYPE_TOOLS_EVENT = 302

        /**
         * ADEasyApi 调用方法的logs
         */
        const val TYPE_ADEASY_CALL_METHOD = 1

        /**
         * ADEasyCallLog 调用回调的logs
         */
        const val TYPE_ADEASY_CALL_BACK = 2

        /**
         * 基础
         */
        const val TYPE_HANDLER_BASE = 200
        const val TYPE_HANDLER_ADMOB = 201
        const val TYPE_HANDLER_BYTE_DANCE = 202
        const val TYPE_HANDLER_FACEBOOK = 213
        const val TYPE_HANDLER_GDT = 203
        const val TYPE_HANDLER_MI = 204
        const val TYPE_HANDLER_OPPO = 205
        const val TYPE_HANDLER_YOMOB = 206
        const val TYPE_HANDLER_UNITY = 207
        const val TYPE_HANDLER_VIVO = 208
        const val TYPE_HANDLER_VUNGLE = 209
        const val TYPE_HANDLER_DANGBEI = 210
        const val TYPE_HANDLER_OMSDK = 211
        const val TYPE_HANDLER_TOP_ON = 212

        /**
         * 分层处理自定义平台原生广告的log，其他handler继承
         */
        const val TYPE_NATIVE_HANDLER = 401


        /**
         * 第一级别的logs
         * 最简单的了：显示单纯的类型，各个位置的调用，方法
         * 如：[0][SplashAdToGroupHandler]:[onAdShow]
         */
        const val DETAIL_LEVEL_0 = 0

        /**
         * 第二级别的logs
         * 显示单纯的类型，各个位置的调用，方法，广告信息的 group 和 type
         * 如：[0][SplashAdToGroupHandler]:[onAdClose]:[inside][splash]
         */
        const val DETAIL_LEVEL_1 = 1

        /**
         * 第三级别的logs
         * DETAIL_LEVEL_1的基础上多个转换为Json的广告信息内容
         */
        const val DETAIL_LEVEL_2 = 2

        /**
         * Starts at level 1, so group and type are included but no JSON.
         */
        private var level = DETAIL_LEVEL_1

        /**
         * By default only categories 0, 1 and 2 print; handler, tool and system categories stay
         * silent until they are added.
         */
        private var typeArray = mutableListOf(TYPE_ADEASY_ACTIVITY_LIFE, TYPE_ADEASY_CALL_METHOD, TYPE_ADEASY_CALL_BACK)

        /**
         * 输出的等级，比如输出到控制台更简洁
         */
        @JvmStatic
        @Keep
        fun setDetailLevel(detailLevel :Int){
            level = detailLevel
        }

        @JvmStatic
        @Keep
        fun setFilterType(vararg types: Int){
            // An empty call leaves the current filter untouched instead of clearing it; otherwise
            // the list is replaced.
            if(types.isNotEmpty()){
                typeArray.clear()
                types.forEach {
                    typeArray.add(it)
                }
            }
        }

        @JvmStatic
        @Keep
        fun addFilterType(vararg types: Int){
            // Appends without duplicates and keeps existing entries.
            types.forEach {
                if(!typeArray.contains(it)){
                    typeArray.add(it)
                }
            }
        }

        /**
         * An instance holds nothing but its category; the filter and level are re-read on every
         * call.
         */
        fun create(type: Int) : ADEasyLog = ADEasyLog(type)
    }


    /**
     * At level 1 with category 4, tag Main, method onAdShow and an info in group inside with type
     * splash, the result is [4][Main]:[onAdShow]:[inside][splash]. Inside the apply block, group
     * and type are read with info as the receiver. Level 2 adds a Gson JSON dump on a new line,
     * and a non-null spread is appended after a colon using its string form.
     */
    fun getLogStr(activityTag: String, method: String, info: ADInfo?=null, spread: Any?=null) : String{
        var logStr = "[${type}]"
        logStr += "[${activityTag}]"
        logStr += ":[$method]"
        info?.apply {
            if(level>= DETAIL_LEVEL_1){
                logStr += ":[${group}][${type}]"
                if(level == DETAIL_LEVEL_2){
                    logStr += "\n${Gson().toJson(info)}"
                }
            }
        }
        spread?.apply {
            logStr += ":$spread"
        }
        return logStr
    }

    fun logError(activityTag: String, method: String, info: ADInfo?=null, spread: Any?=null){
        // The filter check runs before the string is built, so disabled categories cost no
        // formatting or JSON work.
        if(typeArray.contains(type)){
            ADEasyLogUtil.e(getLogStr(activityTag,method,info,spread))
        }
    }

    fun logInfo(activityTag: String, method: String, info: ADInfo?=null, spread: Any?=null){
        if(typeArray.contains(type)){
            ADEasyLogUtil.i(getLogStr(activityTag,method,info,spread))
        }
    }

    fun logWarning(activityTag: String, method: String, info: ADInfo?=null, spread: Any?=null){
        if(typeArray.contains(type)){
            ADEasyLogUtil.w(getLogStr(activityTag,method,info,spread))
        }
    }

    /**
     * Short form: only the category prefix is added, with no tag, method or info.
     */
    fun logError(msg: String){
        if(typeArray.contains(type)){
            ADEasyLogUtil.e("[${type}]${msg}")
        }
    }

    fun logInfo(msg: String){
        if(typeArray.contains(type)){
            ADEasyLogUtil.i("[${type}]${msg}")
        }
    }

    fun logWarning(msg: String){
        if(typeArray.contains(type)){
            ADEasyLogUtil.w("[${type}]${msg}")
        }
    }


}
