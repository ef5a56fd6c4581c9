/*
 * Holds one discover-feed entry, read from JSON through Gson (commentCount comes from "cmmtCount")
 * and passed between Android components as a Parcelable. Type and flag fields arrive as strings,
 * so the helpers compare them with the string form of the type constants or with "1". Like,
 * comment and share counts and thumbsFlag are vars, so they can be changed in place.
 */
package com.lk.xuu.bean

import android.os.Parcel
import android.os.Parcelable
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.annotations.SerializedName
import com.lk.xuu.manager.UserManager
import kotlinx.android.parcel.Parcelize

/**
 * 发现列表实体
 */
@Parcelize
data class DiscoverListBean(
    val articleId: String,
    val createDate: Long,
    val grade: String,
    val userId: String,
    val userName: String,
    val avatar: String,
    val content: String,
    val commentUrl: String,
    var likeCount: String,
    @SerializedName("cmmtCount")
    var commentCount: String,
    var shareCount: String,
    val type: String,
    val followFlag: String,
    var thumbsFlag: String,
    val remark: String?,
    val sourceId: String?,
    val copyCon: String?,
    val sourceUserName: String?,
    val sourceUserId: String?,
    val videoUrl: String?,
    val topic: String?
) : Parcelable {

    /**
     * Codes for the string field type: TYPE_VIDEO matches "0" and TYPE_PIC_FORWARD matches "3".
     */
    companion object {
        /**
         * 视频
         */
        const val TYPE_VIDEO = 0

        /**
         * 图文
         */
        const val TYPE_PIC = 1

        /**
         * 视频转发
         */
        const val TYPE_VIDEO_FORWARD = 2

        /**
         * 图文转发
         */
        const val TYPE_PIC_FORWARD = 3
    }

    fun addTimeFormat(): String {
        // createDate is passed as a millisecond timestamp and turned into a time span relative to
        // now.
        return TimeUtils.getFriendlyTimeSpanByNow(createDate)
    }

    fun isVideo(): Boolean {
        // Only "0" counts, so a forwarded video ("2") returns false.
        return type == TYPE_VIDEO.toString()
    }

    val isLike: Boolean get() {
        // Any value other than "1", including "0" or an empty string, means not liked.
        return thumbsFlag == "1"
    }

    fun isAttention(): Boolean {
        return followFlag == "1"
    }

    val isMine: Boolean get() {
        // Compared with the id of the user currently held by UserManager.
        return userId == UserManager.getInstance().currentUser.id
    }

    val isForward: Boolean get() {
        // Both null and "-1" mean the entry has no source, so it is not a forward.
        return sourceId != null && sourceId != "-1"
    }
}
