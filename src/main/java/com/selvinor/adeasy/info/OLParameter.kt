/*
 * Holds one optional text value and converts it on demand into a boolean, number, string or
 * JSON-parsed object. Each getter returns the caller's default when the text is null or empty. The
 * numeric getters also log a failed parse and return the default, so callers never see a parse
 * exception.
 */
package com.selvinor.adeasy.info

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

class OLParameter(val value: String?) {

    fun getBoolean(def: Boolean): Boolean {
        if (value.isNullOrEmpty()) {
            return def
        }
        return try {
            // Gives true only for "true" in any letter case; any other non-empty text, such as "1"
            // or "yes", gives false rather than the default.
            value.toBoolean()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            def
        }
    }

    fun getFloat(def: Float): Float {
        if (value.isNullOrEmpty()) {
            return def
        }
        return try {
            value.toFloat()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            def
        }
    }

    fun getInt(def: Int): Int {
        if (value.isNullOrEmpty()) {
            return def
        }
        return try {
            value.toInt()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            def
        }
    }

    fun getLong(def: Long): Long {
        if (value.isNullOrEmpty()) {
            return def
        }
        return try {
            value.toLong()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            return def
        }
    }

    fun getString(def: String?): String? {
        if (value.isNullOrEmpty()) {
            return def
        }
        return value
    }

    /**
     * Parses the text as JSON into T with Gson. On a parse failure it prints the stack trace and
     * returns null, not the default.
     */
    inline fun <reified T> getFromJson(def: T?): T? {
        if (value.isNullOrEmpty()) {
            return def
        }
        var obj: T? = null
        try {
            val gson = Gson()
            obj = gson.fromJson<T>(value, object : TypeToken<T>() {}.type)
            return obj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj
    }

}
