/*
 * Turns a string into Base64 text of bytes encrypted by an AesCipher, and reverses the process.
 * Each call builds a new cipher with the same fixed IV on both sides, so decrypt can undo encrypt
 * when given the same key. Both methods return null on failure instead of throwing.
 */
package com.selvinor.adeasy.inner.crypto

import android.util.Base64
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

internal object CryptoUtils {

    /**
     * The key is used as its raw bytes in the default charset. NO_WRAP gives single-line output,
     * which matches the flag used in decrypt. Only the listed crypto exceptions are caught, and
     * any other exception reaches the caller.
     */
    fun encrypt(text: String, key: String): String? {
        val cipher = AesCipher(18)
        cipher.setIv("1234567890123456".toByteArray())
        return try {
            val cipherData = cipher.encrypt(text, key.toByteArray())
            Base64.encodeToString(cipherData, Base64.NO_WRAP)
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            null
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
            null
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            null
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            null
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null input returns null at once. Any exception, including malformed Base64, is logged and
     * becomes null, so restoreUserInfo treats a wrong key and corrupt data the same way.
     */
    fun decrypt(text: String?, key: String, charset: Charset = Charsets.UTF_8): String? {
        text ?: return null
        val cipher = AesCipher(18)
        val byteKey = key.toByteArray()
        return try {
            cipher.setIv("1234567890123456".toByteArray())
            val cipherData = Base64.decode(text, Base64.NO_WRAP)
            val data = cipher.decrypt(cipherData, byteKey)
            String(data, charset)
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            null
        }
    }
}
