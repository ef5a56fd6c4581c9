package com.lk.xuu.bean

/**
 * A comment on an online course; addTime is epoch milliseconds.
 */
data class MineCourseCommentBean(
    val userName: String,
    val avatar: String,
    val content: String,
    val addTime: Long
)
