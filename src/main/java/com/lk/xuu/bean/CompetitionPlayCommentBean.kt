/*
 * Holds one comment with author and score; isUp and upCon are var, so they can change after
 * creation.
 */
package com.lk.xuu.bean

import com.blankj.utilcode.util.TimeUtils

data class CompetitionPlayCommentBean(

        val id: String,
        val userId: String,
        val content: String,
        val addTime: String,
        val userName: String,
        val userAvatar: String,
        val score: String,

        val grade: String,
        var isUp: Int,
        var upCon: Int
) {
    fun addTimeFormat(): String {
        // addTime must be a millisecond count; non-numeric text makes toLong throw
        // NumberFormatException.
        return TimeUtils.millis2String(addTime.toLong())
    }

    /**
     * Any isUp other than 1, including 0, reads as not liked.
     */
    val isLiked get() = isUp == 1


}
