/*
 * Derives a lowercase MD5 hex string from a phone number and today's date, so the result changes
 * each calendar day.
 */
package com.lk.xuu.util

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date

object XuuEncryptionUtils {

    fun phoneEncryption(phone:String) : String{
        val date = TimeUtils.date2String(Date(), SimpleDateFormat("yyyyMMdd"))
        // The yyyyMMdd date is read as a number and multiplied with the phone and 3 in Long
        // arithmetic, which wraps silently on overflow. A phone with non-digits makes toLong
        // throw.
        return (date.toLong() * phone.toLong() * 3).toString().run {
            // The first three and last three digits are dropped, so a product shorter than six
            // digits makes substring throw.
            this.substring(3,this.length - 3).run {
                EncryptUtils.encryptMD5ToString(this).toLowerCase()
            }
        }
    }
}
