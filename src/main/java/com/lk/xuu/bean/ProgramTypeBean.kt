/*
 * Holds one program-type record that Gson reads from JSON, keeping every value as a string; the
 * JSON key isRecomend fills isRecommend.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

data class ProgramTypeBean(
    val id: String,
    val title: String,
    val picUrl: String,
    val companyName: String,
    val tag: String,
    val videoCon: String,
    @SerializedName("isRecomend")
    val isRecommend: String,
    val type: String,
    val status: String,
    val addTime: String
)
