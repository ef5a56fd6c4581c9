/*
 * Holds one user with their ranked videos; Gson fills video from the JSON key "list", and
 * attention is a var, so the follow state can change after parsing.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

class UserRankWithVideoBean(
        val userId: String,
        val userName: String,
        val avatar: String,
        // 1 已关注
        var attention: String?,
        @SerializedName("list")
        val video:List<RankVideoBean>
) {
        data class RankVideoBean(
                val contestId:String?,
                val periodsId:String?,
                val topic:String,
                // 视频ID
                val videoId:String,
                val picUrl:String,
                val pickCon:String,
                val contestName:String?,
                val ranks:String
        )

        /**
         * True only when attention is exactly "1"; null or any other string counts as not
         * followed.
         */
        val isAttention: Boolean get() = attention != null && attention == "1"
}
