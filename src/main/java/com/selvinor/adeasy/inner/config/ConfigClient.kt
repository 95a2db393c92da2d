/*
 * Talks to the configuration server in two flows that share the key and token stored by
 * fetchConfig. fetchConfig reads both from the app's manifest meta-data and posts an init request
 * on a TaskRunner worker. Then, on the main thread, it starts a second background task that
 * downloads the file named by the first returned info, decrypts it and parses it into an OLConfig
 * for the callback. sendEvent posts an event batch with the same encoded credentials and does
 * nothing until fetchConfig has stored a non-empty key and token. Each network step records an
 * analytics event for success or failure.
 */
package com.selvinor.adeasy.inner.config

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.inner.crypto.CryptoUtils
import com.selvinor.adeasy.msg.request.BaseRequest
import com.selvinor.adeasy.msg.request.EventAdRequest
import com.selvinor.adeasy.msg.response.BaseResponse
import com.selvinor.adeasy.msg.response.GetConfigResponse
import com.selvinor.adeasy.utils.KeyManager
import com.selvinor.adeasy.utils.UmengHelper
import java.util.Locale

object ConfigClient {

    private val gson = Gson()

    /**
     * Set only by fetchConfig; while either value is null or empty, both request methods return
     * early.
     */
    private var appKey: String? = ""
    private var appToken: String? = ""

    /**
     * Public and read at each request, so a new value applies to later calls; endpoint names are
     * appended directly, so it must end with a slash.
     */
    var baseUrl = "http://sdk-config.example:8010/api/"

    /**
     * Joins key and token with no separator and Base64-encodes the UTF-8 bytes, e.g. key "ab" and
     * token "cd" give "abcd" and then "YWJjZA=="; trim drops the line terminator the encoder adds
     * because NO_WRAP is not set.
     */
    private fun encodeCredentials(): String {
        val plain = "${appKey}${appToken}"
        return Base64.encodeToString(plain.toByteArray(),Base64.URL_SAFE).trim()
    }

    /**
     * Serializes the whole request object, including any token already set on it, with the shared
     * Gson instance.
     */
    private fun BaseRequest<*>.toJson(): String {
        return gson.toJson(this)
    }

    /**
     * Runs function on the main thread only when the server answers with RESULT_OK; an empty body,
     * a parse failure or another result code only records an analytics event and never calls it.
     */
    fun sendEvent(context: Context, request: EventAdRequest, function: () -> Unit) {
        if(appKey.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            return
        }
        // The token is written onto the caller's request object before it is serialized.
        request.token = encodeCredentials()
        val url = "${baseUrl}EventAdServlet"
        val requestTask = object :TaskRunner.Task<BaseResponse<*>?> {
            override fun doInBackground(): BaseResponse<*>? {
                val result = HttpUtil.postJson(url,request.toJson())
                if(result.isNullOrEmpty()) {
                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server fail")))
                    return null
                }
                return try {
                    gson.fromJson<GetConfigResponse>(result, object : TypeToken<GetConfigResponse>() {}.type)
                } catch (e: Exception) {
                    ADEasyLogUtil.exception(e)
                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "format server data fail")))
                    null
                }
            }

            override fun onUIRun(response: BaseResponse<*>?) {
                response?.let {
                    if(it.resultCode == BaseResponse.RESULT_OK) {
                        UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server success")))
                        function()
                    } else {
                        UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server error")))
                    }
                }
            }
        }
        TaskRunner.runInBackground(requestTask)
    }


    /**
     * Calls function once with the config or null: synchronously when key or token is missing,
     * otherwise from the main thread after one or two background steps.
     */
    fun fetchConfig(context: Context,function: (config: OLConfig?) -> Unit) {
        appKey = ADEasyTools.getAppMetaData(context, "adEasyKey","")
        appToken = ADEasyTools.getAppMetaData(context, "adEasyToken","")
        if(appKey.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            ADEasyLogUtil.e("key Or token is null!Into offline mode!")
            function(null)
            return
        }
        val url = "${baseUrl}InitServlet"


        // Country comes from the default locale, e.g. "US"; the token is the same encoded key and
        // token that sendEvent uses.
        val request = BaseRequest.toInitRequest(ADEasy.isTestMode(),Locale.getDefault().country,
            32104,encodeCredentials(),context.packageName)

        val requestTask = object :TaskRunner.Task<BaseResponse<*>?> {
            override fun doInBackground(): BaseResponse<*>? {
                val result = HttpUtil.postJson(url,request.toJson())
                if(result.isNullOrEmpty()) {
                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server fail")))
                    return null
                }
                return try {
                    gson.fromJson<GetConfigResponse>(result, object : TypeToken<GetConfigResponse>() {}.type)
                } catch (e: Exception) {
                    ADEasyLogUtil.exception(e)
                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "format server data fail")))
                    null
                }
            }

            override fun onUIRun(response: BaseResponse<*>?) {
                // A null response, from a network or parse failure, skips this block and ends at
                // the fail callback below.
                response?.let {
                    if(it.resultCode == BaseResponse.RESULT_OK) {
                        UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server success")))
                        // doInBackground returns only a GetConfigResponse or null, so this cast
                        // matches what was parsed.
                        val res = (it as GetConfigResponse)
                        // Download and decryption go back to a worker thread because onUIRun runs
                        // on the main thread.
                        val onLineConfigTask = object : TaskRunner.Task<OLConfig?> {
                            override fun doInBackground(): OLConfig? {
                                val firstOne = res.firstInfo()
                                if(firstOne != null) {
                                    val configUrl = firstOne.url
                                    // Only addresses starting with "http", which includes https,
                                    // are fetched; anything else yields null.
                                    if(!configUrl.isNullOrEmpty() && configUrl.startsWith("http")) {
                                        try {
                                            val text = HttpUtil.getText(configUrl)
                                            if(!text.isNullOrEmpty()) {
                                                UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "download config file success")))
                                                try {
                                                    // 解密
                                                    val key = KeyManager(1).getKey()
                                                    // A null decryption result falls through to return
                                                    // null without recording a format failure.
                                                    val decrypt = CryptoUtils.decrypt(text,
                                                        key,Charsets.UTF_8
                                                    )
                                                    if(decrypt != null) {
                                                        return gson.fromJson<OLConfig>(decrypt, object : TypeToken<OLConfig>() {}.type)
                                                    }
                                                } catch (e: Exception) {
                                                    ADEasyLogUtil.exception(e)
                                                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "format config file fail")))
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // download errors are ignored; the result stays null
                                        }
                                    }
                                }
                                return null
                            }

                            override fun onUIRun(config: OLConfig?) {
                                config?.let {
                                    UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "format config file success")))
                                    ADEasyLogUtil.i("[getOLConfig] success!")

                                } ?: ADEasyLogUtil.e("[getOLConfig] fail:null")
                                // Called whether or not parsing succeeded, so the caller receives
                                // null after any download, decryption or parse failure.
                                function(config)
                            }
                        }

                        TaskRunner.runInBackground(onLineConfigTask)
                        // Returning here keeps the fail callback below from also running, because
                        // the second task now calls function.
                        return
                    } else {
                        UmengHelper.onEvent(context, "adEasy", mapOf(Pair("getAdConfig", "access server error")))
                    }
                }
                // Reached for a null response and for any non-OK result code.
                ADEasyLogUtil.e("[getOLConfig] fail")
                function(null)
            }
        }
        TaskRunner.runInBackground(requestTask)
    }
}
