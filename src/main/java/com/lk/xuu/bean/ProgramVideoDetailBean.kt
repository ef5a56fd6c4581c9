/*
 * Holds the detail data for one program video, filled from JSON by Gson with the isRecomand key
 * mapped onto isRecommend, and turns its string like and favourite flags into booleans.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

/**
 * commentCon is the only var property, so the comment count can be updated in place after parsing.
 */
data class ProgramVideoDetailBean(
    val id: String,
    val pic: String,
    val url: String,
    val name: String,
    val activityId: String,
    val companyId: String,
    @SerializedName(value = "isRecomand")
    val isRecommend: String,
    val time: Long,
    val viewCon: Int,
    val likeCon: Int,
    val enshrineCon: Int,
    var commentCon: Int,
    val sort: Int,
    val collectedWorksCon: Int,
    val type: String,
    val unique: Int,
    val videoType: String,
    val status: Int,
    val addTime: String,
    val isUp: String?,
    val title: String,
    val preview: Int,
    val viewTime: Long,
    val activityType: Int,
    val city: String,
    val hot: Int,
    val isVideo: Int,
    val annunciateId: Long,
    val huodongPic: String,
    val result: String,
    val list: List<VideoCommentBean>,
    val like: String?,
    val view: String?,
    val enshrine: String?
) {
    /**
     * Only the exact string "1" counts as liked; null, "0" or any other value gives false.
     */
    fun isUpVideo(): Boolean {
        return like != null && like == "1"
    }

    /**
     * Same rule for enshrine: only "1" yields true.
     */
    fun isCollectionVideo(): Boolean {
        return enshrine != null && enshrine == "1"
    }
}
