/*
 * Hashing and Base64 helpers: MD5 digests as bytes or as upper-case hex, and Base64 without line
 * breaks through android.util.Base64.
 */
package com.lk.baselib.util

import android.util.Base64
import java.security.MessageDigest

object EncryptUtils {

    /**
     * Gets a fresh MessageDigest on each call, so concurrent callers share no digest state.
     */
    @JvmStatic
    fun encryptMD5(data: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(data)

    /**
     * Upper-case hex of the MD5 of the UTF-8 bytes.
     */
    @JvmStatic
    fun encryptMD5ToString(data: String): String =
            encryptMD5(data.toByteArray()).joinToString("") { "%02X".format(it.toInt() and 0xFF) }

    @JvmStatic
    fun base64Encode(data: ByteArray): ByteArray = Base64.encode(data, Base64.NO_WRAP)

    @JvmStatic
    fun base64Decode(data: ByteArray): ByteArray = Base64.decode(data, Base64.NO_WRAP)
}
