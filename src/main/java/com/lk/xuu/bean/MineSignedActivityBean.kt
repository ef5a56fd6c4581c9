/*
 * Holds one activity record that Gson deserializes, with @SerializedName mapping JSON keys such as
 * activityid onto camel-case properties and recommender onto referrer; every field is a String.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

data class MineSignedActivityBean(

    @SerializedName("activityid")
    val activityId: String,
    val pics: String,
    val title: String,
    val content: String,
    @SerializedName("begindate")
    val beginDate: String,
    @SerializedName("enddate")
    val endDate: String,
    val address: String,
    val username: String,
    @SerializedName("contactphone")
    val contactPhone: String,
    @SerializedName("isowner")
    val isOwner: String,
    val status: String,
    @SerializedName("appointtime")
    val appointTime: String,
    val appointAddress: String,
    @SerializedName("recommender")
    val referrer: String,
    val price: String,
    val type: String,
) {
    /**
     * Maps type codes "1" to "3" to display labels; any other code yields an empty string.
     */
    fun typeFormat(): String = when (type) {
        "1" -> "电视节目"
        "2" -> "影视剧"
        "3" -> "商业活动"
        else -> ""
    }
}
