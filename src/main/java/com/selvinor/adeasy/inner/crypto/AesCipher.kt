package com.selvinor.adeasy.inner.crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding with the IV set by setIv; text is encoded as UTF-8. protocol is the data
 * encoding version the caller speaks; this class knows one.
 */
internal class AesCipher(@Suppress("unused") private val protocol: Int) {

    private var iv: ByteArray = ByteArray(16)

    fun setIv(iv: ByteArray) {
        // CBC needs a 16-byte IV, and any other length makes cipher() throw
        // InvalidAlgorithmParameterException.
        this.iv = iv
    }

    /**
     * A new Cipher per call, so no state carries between calls. The key must be 16, 24 or 32
     * bytes, or init throws InvalidKeyException.
     */
    private fun cipher(mode: Int, key: ByteArray): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher
    }

    fun encrypt(text: String, key: ByteArray): ByteArray {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8))
    }

    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        // A wrong key or IV usually ends in BadPaddingException from the padding check.
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data)
    }
}
