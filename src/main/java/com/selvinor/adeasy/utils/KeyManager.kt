/*
 * Picks one of the stored encoded keys by index when constructed and decodes it again on every
 * getKey call: URL-safe Base64 gives text, that text is read as hex pairs into bytes, and the
 * bytes are returned as UTF-8.
 */
package com.selvinor.adeasy.utils

import android.util.Base64

class KeyManager(private val keyIndex: Int) {

    companion object {
        private val encodedKeys = arrayOf(
            "NjQ2MjRjNDE0ZjQ3MzA2NjQyNjEzMDMwNGM0ZTdhNmY=",
            "NjIzNTM1MzcyNTRmNWQ0NzczM2Q0NzJlMjUzNjU5NTQ="
        )
    }

    // Stays uninitialized when the index is out of range
    private lateinit var key: String

    init {
        if (keyIndex >= 0 && keyIndex < encodedKeys.size) {
            key = encodedKeys[keyIndex]
        }
    }

    /**
     * Reads key, so if the index was outside the array this throws
     * UninitializedPropertyAccessException instead of returning.
     */
    private fun decodeKey(): String {
        val base64Decoded = Base64.decode(key, Base64.URL_SAFE)
        val hexString = String(base64Decoded, Charsets.UTF_8)
        // 解码十六进制字符串
        val byteArray = ByteArray(hexString.length / 2)
        for (i in hexString.indices step 2) {
            val byte = hexString.substring(i, i + 2).toInt(16).toByte()
            byteArray[i / 2] = byte
        }

        return String(byteArray, Charsets.UTF_8)
    }


    /**
     * 获取key的方法。
     *
     * @return 解码后的key
     */
    fun getKey(): String {
        return decodeKey()
    }

}
