/*
 * Holds one comment record that Gson fills from JSON, including its nested replies, and formats
 * its creation time relative to now.
 */
package com.lk.xuu.bean

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.annotations.SerializedName

data class DiscoverCommentBean(
    val commentId : String,
    val commentName : String,
    val commentUId: String,
    val commentAvatar: String,  //评论头像
    val commentGrade: Int, // 评级
    val content: String,  //评论内容
    val type: String,  //评论类型
    val createDate: Long,
    val comeFrom: String,
    @SerializedName("addr")
    val address: String,
    val commentLike: String,
    val thumbsFlag: String,
    val replyCommentVoList: List<ReplyCommentBean>
){

    /**
     * TimeUtils reads createDate as epoch milliseconds and returns a friendly span from the
     * current time, so repeated calls can give different text.
     */
    fun createTimeFormat(): String{
        return TimeUtils.getFriendlyTimeSpanByNow(createDate)
    }

    /**
     * Gson builds one of these from each element of replyCommentVoList.
     */
    data class ReplyCommentBean(
            val replyName : String,
            val replyUId: String,
            val replyAvatar: String,  //评论头像
            val replyContent: String,  //评论内容
            val replyGrade: Int,
            val replyId: String
    )

}
