/*
 * Holds one comment record as immutable values: order, goods, merchant and user ids, author name
 * and avatar, text, time, scores and picture URL.
 */
package com.lk.xuu.bean

data class MerchantCommentBean (
    val comId: String,
    val orderId: String,
    val goodsId: String,
    val merchantId: String,
    val userId: String,
    val content: String,
    val addTime: Long,
    val userName: String,
    val userAvatar: String,
    val score: Int,
    val grade: Int,
    val comScore: Float,
    val picUrl: String
)
