package com.lk.xuu.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date

class XuuEncryptionUtilsTest {

    /** The vote's check value: MD5 (lower-case hex) of date x phone x 3 without its first and last three digits. */
    @Test
    fun voteCheckValueIsTheMd5OfTheTrimmedProductOfDatePhoneAndThree() {
        val product = (SimpleDateFormat("yyyyMMdd").format(Date()).toLong() * 13800000001L * 3).toString()
        val digest = MessageDigest.getInstance("MD5").digest(product.substring(3, product.length - 3).toByteArray())
        assertEquals("%032x".format(BigInteger(1, digest)), XuuEncryptionUtils.phoneEncryption("13800000001"))
    }
}
