/*
 * Holds one activity video record as read-only String fields, with counts, flags and times all
 * kept as text, so numeric use needs conversion first.
 */
package com.lk.xuu.bean

/**
 * Being a data class, equality, hashCode and copy cover all 27 fields, and none accepts null.
 */
data class ActivityVideoBean (
    val id: String,
    val pic: String,
    val url: String,
    val name: String,
    val activityId: String,
    val companyId: String,
    val isRecomand: String,
    val time: String,
    val viewCon: String,
    val likeCon: String,
    val enshrineCon: String,
    val commentCon: String,
    val sort: String,
    val collectedWorksCon: String,
    val type: String,
    val status: String,
    val addTime: String,
    val title: String,
    val preview: String,
    val viewTime: String,
    val activityType: String,
    val city: String,
    val hot: String,
    val isVideo: String,
    val annunciateId: String,
    val huodongPic: String,
    val result: String
)
