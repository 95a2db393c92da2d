/*
 * Keeps one in-memory UserInfo record holding a random userId plus any advertising ids the device
 * offers, and persists it as an encrypted JSON string. init restores the record from preferences,
 * else from a per-package file under the config directory, else generates a new userId. Only after
 * that does it start the OAID and GAID lookups, which finish later and write into the same shared
 * userInfo. Every change goes through saveUserInfo, which encrypts the whole record and writes it
 * to preferences and, with storage permission, to the file. getUserInfo returns the live object,
 * not a copy.
 */
package com.selvinor.adeasy.inner.config

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.inner.crypto.CryptoUtils
import com.selvinor.adeasy.utils.KeyManager
import java.io.File
import java.util.UUID

internal object DeviceIdManager {

    private val logger = ADEasyLog.create(ADEasyLog.TYPE_PRIVATE_USER_ID)

    /**
     * Config文件夹
     */
    private val configDir =
        StorageDir.path + ".config" + File.separator

    /**
     * Shared by init, both lookup callbacks and restoreUserInfo. Most paths change it in place,
     * but restoreUserInfo swaps in a new instance when decryption fails.
     */
    private var userInfo = UserInfo()

    /**
     * Creates the parent directories first so the file write in saveUserInfo has a place to go.
     * Loading finishes synchronously before either lookup starts, so lookup results overwrite
     * restored ids rather than the reverse.
     */
    fun init(context: Context) {
        FileHelper.makeParentDirs(configDir)
        loadUserInfo(context)
        logger.logInfo("userId:${userInfo.userId}")

        // Each lookup runs only when its library classes are present at runtime, so the SDK types
        // are not touched when the library is absent.
        if (hasOaidSdk()) {
            fetchOaid(context)
        }
        if (hasGmsAdId()) {
            fetchGaid(context)
        }
    }

    fun getUserInfo(): UserInfo {
        return userInfo
    }


    /**
     * Gms Advertising ID
     */
    private fun hasGmsAdId(): Boolean {
        return ADEasyTools.containsClass("com.google.android.gms.ads.identifier.AdvertisingIdClient")
    }

    private fun fetchGaid(context: Context) {
        GaidFetchThread(context).start()
    }

    /**
     * Runs on its own thread because the advertising id call blocks. The id is stored and saved
     * only when ad tracking is not limited. Any exception is logged and dropped, which leaves the
     * restored gaid unchanged.
     */
    private class GaidFetchThread(private val context: Context) : Thread() {
        override fun run() {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (info != null && !info.isLimitAdTrackingEnabled) {
                    userInfo.gaid = info.id
                    ADEasyLogUtil.i("gaid:${userInfo.gaid}")
                    saveUserInfo(context)
                }
            } catch (e: Exception) {
                ADEasyLogUtil.w("get gaid fail!")
            }
        }
    }

    /**
     * OAID
     */
    private fun hasOaidSdk(): Boolean {
        return ADEasyTools.containsClass("com.bun.miitmdid.core.MdidSdkHelper") &&
                ADEasyTools.containsClass("com.bun.miitmdid.interfaces.IIdentifierListener")
    }

    /**
     * Results reach userInfo only through the OaidListener callback. An exception while starting
     * the SDK is logged, and the OAID stays as it was restored.
     */
    private fun fetchOaid(context: Context) {
        try {
            MdidSdkHelper.InitSdk(context, true, OaidListener(context))
        } catch (e: Exception) {
            ADEasyLogUtil.w("get oaid fail!!")
        }
    }

    /**
     * On success it copies all three ids together and then persists the record. A failed or null
     * callback leaves the previous values in place.
     */
    private class OaidListener(private val context: Context) : IIdentifierListener {
        override fun OnSupport(success: Boolean, supplier: IdSupplier?) {
            if (success && supplier != null) {
                userInfo.oaid = supplier.oaid
                userInfo.vaid = supplier.vaid
                userInfo.aaid = supplier.aaid

                ADEasyLogUtil.i("oaid:${userInfo.oaid},vaid:${userInfo.vaid},aaid:${userInfo.aaid}")
                saveUserInfo(context)
            }
        }
    }

    /**
     * 生成随机的userId
     */
    private fun generateUserId() {
        userInfo.userId = UUID.randomUUID().toString()
    }

    /**
     * 加载缓存的userId
     */
    private fun loadUserInfo(context: Context) {
        // The lookup order is preferences, then the external file, then a fresh userId. The file
        // is read only with read permission. For example, after app data is cleared but the file
        // survives, the old userId comes back.
        var json = PreferenceCache.getString(KEY_USER_INFO, "")
        if (json.isNullOrEmpty()) {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val path = configDir + context.packageName + File.separator + "user.config"
                if (FileHelper.fileExists(path)) {
                    val tmp = FileHelper.FileReader.readTextByPath(path)
                    if (tmp != null) {
                        json = tmp
                    }
                }
            }
            // Neither source had data, so the new userId is saved at once and the next launch
            // restores the same id.
            if (json.isNullOrEmpty()) {
                generateUserId()
                saveUserInfo(context)
                return
            }
        }
        // Data from preferences and data from the file both go through the same decrypt-and-parse
        // path.
        restoreUserInfo(context, json)
    }

    /**
     * Copies field by field into the existing userInfo. If decryption returns null, the record is
     * reset to a fresh random userId and saved, and the old ids are discarded. If the JSON parses
     * to null, nothing is saved and userInfo stays untouched. On success the record is saved
     * again, so file-only data is also written back to preferences.
     */
    private fun restoreUserInfo(context: Context, json: String?) {
        val jsonStr = CryptoUtils.decrypt(json, KeyManager(0).getKey())
        if (jsonStr != null) {
            val type = object : TypeToken<UserInfo>() {}.type
            val tempInfo: UserInfo? = Gson().fromJson(jsonStr, type)
            if (tempInfo != null) {
                userInfo.userId = tempInfo.userId
                userInfo.aaid = tempInfo.aaid
                userInfo.oaid = tempInfo.oaid
                userInfo.gaid = tempInfo.gaid
                userInfo.vaid = tempInfo.vaid
            } else {
                return
            }
        } else {
            userInfo = UserInfo()
            generateUserId()
        }
        saveUserInfo(context)
    }

    /**
     * 保存UserId
     */
    private fun saveUserInfo(context: Context) {
        // Serializes the whole record, so each save overwrites all five fields in storage. If
        // encryption returns null, nothing is written. The file write needs
        // WRITE_EXTERNAL_STORAGE, but the preference write does not.
        val json = Gson().toJson(userInfo)
        val jsonData = CryptoUtils.encrypt(json, KeyManager(0).getKey())
        if (jsonData != null) {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                FileHelper.FileWriter.writeText(
                    jsonData, configDir + context.packageName + File.separator + "user.config"
                )
            }
            PreferenceCache.putString(KEY_USER_INFO, jsonData)
        }
    }

    private const val KEY_USER_INFO = "user_info"

    class UserInfo {
        var userId: String? = null
            internal set
        var oaid: String? = null
            internal set
        var vaid: String? = null
            internal set
        var aaid: String? = null
            internal set
        var gaid: String? = null
            internal set

        /**
         * The id requests carry: the OAID, else the GAID, else the generated userId.
         */
        fun getCode(): String? {
            // Empty strings are skipped like nulls. For example, oaid "" and gaid "g1" gives "g1".
            // When both are empty, userId is returned, and that is null before init.
            return oaid.takeUnless { it.isNullOrEmpty() }
                ?: gaid.takeUnless { it.isNullOrEmpty() }
                ?: userId
        }
    }

}
