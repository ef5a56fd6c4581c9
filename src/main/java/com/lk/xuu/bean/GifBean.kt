package com.lk.xuu.bean

/**
 * How many of one gift the user has received; giftId "1" is 啪啪.
 */
data class GifBean(
    val giftId: String,
    val sum: Int
)
