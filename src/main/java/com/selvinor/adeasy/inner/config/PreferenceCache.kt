/*
 * Wraps one SharedPreferences file with an in-memory map so repeated string reads skip storage.
 * init must be called before any read or write, because shared is lateinit. Writes update the map
 * first and then persist with apply, which writes asynchronously.
 */
package com.selvinor.adeasy.inner.config

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 工具类
 * 添加缓存,避免太多io操作
 */
internal object PreferenceCache {

    private lateinit var shared: SharedPreferences
    private val cache = mutableMapOf<String, Any?>()

    fun init(context: Context) {
        shared  = context.getSharedPreferences("ad_easy", Context.MODE_PRIVATE)
    }

    private fun getCached(key: String): Any? {
        return cache[key]
    }

    private fun putCached(key: String, value: Any?) {
        // A null value is removed instead of stored, so getString treats it as a miss.
        if(value!=null) {
            cache[key] = value
        } else {
            cache.remove(key)
        }
    }

    fun getString(key: String, defValue: String?): String? {
        // A cache hit returns at once. On a miss, the stored value is read and cached; a missing
        // key leaves the map unchanged and falls back to defValue, so an unset key returns
        // defValue on every call.
        return getCached(key) as String? ?: run {
            shared.getString(key, null).also {
                putCached(key, it)
            }
        } ?: defValue
    }

    fun putString(key: String, value: String?) {
        putCached(key, value)
        shared.run {
            edit().run {
                putString(key, value)
                apply()
            }
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        // Reads storage directly, so defValue applies only when the key has never been saved.
        return shared.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        putCached(key, value)
        shared.run {
            edit().run {
                putBoolean(key, value)
                apply()
            }
        }
    }
}
