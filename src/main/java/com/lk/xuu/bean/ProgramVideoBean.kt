/*
 * Holds one video record as read from JSON by Gson, with the "isRecomand" key mapped onto
 * isRecommend, and derives a short month-day label from the upload time.
 */
package com.lk.xuu.bean

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat

data class ProgramVideoBean(
    val id: String,
    val pic: String,
    val url: String,
    val name: String,
    val activityId: String,//参与活动Id
    val companyId: String,//参与公司Id
    @SerializedName("isRecomand") val isRecommend: String,
    val time: Long,
    val viewCon: Int,//浏览数
    val likeCon: Int,
    val enshrineCon: Int,
    val commentCon: Int,
    val sort: Int,
    val collectedWorksCon: Int,
    val type: String,//视频类别
    val unique: Int,//视频唯一编码
    val videoType: String,
    val status: Int,
    val addTime: Long,//上传时间
    val title: String,
    val preview: Int,
    val viewTime: Long,
    val activityType: Int,
    val city: String,
    val hot: Int,
    val isVideo: Int,
    val annunciateId: Long,
    val huodongPic: String,
    val companyName: String?,//节目搜索结果所属公司
    val result: String
) {
    /**
     * Reads addTime as epoch milliseconds and formats it in the device's default time zone,
     * dropping the year, so uploads from different years can show the same label; for example,
     * 86400000 under UTC gives "01-02".
     */
    fun addTimeFormat(): String {
        return TimeUtils.millis2String(addTime, SimpleDateFormat("MM-dd"))
    }
}
