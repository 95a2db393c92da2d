package com.selvinor.adeasy.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock

/**
 * Small helpers shared by the library: manifest meta-data, class presence, network state, click
 * throttling and unit conversion.
 */
object ADEasyTools {

    /**
     * Repeated calls to cantOnClick within this many milliseconds count as one click.
     */
    private const val CLICK_INTERVAL = 1000L

    /**
     * 0 means no click has been accepted yet. There is one value per process, so all callers share
     * one window.
     */
    private var lastClickTime = 0L

    /**
     * The application's manifest meta-data (empty when it has none), or null when it cannot be
     * read.
     */
    private fun metaData(context: Context): Bundle? {
        return try {
            // metaData is null when the manifest declares none. The empty Bundle keeps that case
            // apart from a read failure, which returns null.
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData ?: Bundle()
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            null
        }
    }

    /**
     * A String value; numbers and booleans written in the manifest come back as their text.
     * Returns def when the key is absent, null when the meta-data cannot be read.
     */
    fun getAppMetaData(context: Context, key: String, def: String): String? {
        val bundle = metaData(context) ?: return null
        if (!bundle.containsKey(key)) {
            return def
        }
        // A key that is present with a null value gives null, not def.
        return bundle.get(key)?.toString()
    }

    /**
     * A Boolean value; the text "true" or "false" is accepted too. Returns def when the key is
     * absent, null when the meta-data cannot be read or the value is no boolean.
     */
    fun getAppMetaData(context: Context, key: String, def: Boolean): Boolean? {
        val bundle = metaData(context) ?: return null
        if (!bundle.containsKey(key)) {
            return def
        }
        // toBooleanStrictOrNull accepts only the exact lower-case "true" or "false", so "TRUE"
        // gives null.
        return when (val value = bundle.get(key)) {
            is Boolean -> value
            is String -> value.toBooleanStrictOrNull()
            else -> null
        }
    }

    /**
     * An Int value; digits written as text are accepted too. Returns def when the key is absent,
     * null when the meta-data cannot be read or the value is no integer.
     */
    fun getAppMetaData(context: Context, key: String, def: Int): Int? {
        val bundle = metaData(context) ?: return null
        if (!bundle.containsKey(key)) {
            return def
        }
        // A Float or Long value gives null. toIntOrNull also gives null for text outside the Int
        // range.
        return when (val value = bundle.get(key)) {
            is Int -> value
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    /**
     * Whether the class can be loaded, i.e. the platform's SDK or handler is on the classpath.
     */
    fun containsClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: Throwable) {
            false
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        // With no active network the result is false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when called again within CLICK_INTERVAL of the last accepted click; an accepted click
     * starts a new window.
     */
    fun cantOnClick(): Boolean {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot open or close a
        // window.
        val now = SystemClock.elapsedRealtime()
        // Example: after a click accepted at 5000 ms, a call at 5999 is blocked and one at 6000 is
        // accepted. A blocked call does not move the window.
        if (lastClickTime != 0L && now - lastClickTime < CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    fun px2dp(context: Context, px: Float): Float {
        // Example: 1080 px at density 3.0 gives 360 dp.
        return px / context.resources.displayMetrics.density
    }
}
