/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode, with the caller supplying key and iv
 * as strings. Both functions build a fresh Cipher on every call, so they keep no shared state.
 */
package cn.wandersnail.internal.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of the API's transmitted data: AES/CBC/PKCS5Padding with a 16-character key (AES-128)
 * and a 16-character iv, ciphertext as Base64 without line breaks.
 */
object SecretUtil {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @Throws(Exception::class)
    fun aesEncrypt(content: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Key and iv are taken as their UTF-8 bytes; init throws unless the key comes to 16, 24 or
        // 32 bytes and the iv to 16.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        // PKCS5 padding always adds 1 to 16 bytes, so "abc" becomes one 16-byte block, which
        // Base64 writes as 24 characters.
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    fun aesDecrypt(data: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        // The input must be Base64 of ciphertext made with the same key and iv; bad Base64 or a
        // padding mismatch makes decode or doFinal throw to the caller.
        return String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
    }
}
