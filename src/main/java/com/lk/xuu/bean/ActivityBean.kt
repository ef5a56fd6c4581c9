/*
 * Holds one activity record that Gson builds from JSON, where @SerializedName maps keys such as
 * "pics" and "begindate" onto the Kotlin property names. Every field, including dates, counts and
 * the fee, stays a String, and the only behavior is formatting the entry fee for display.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

data class ActivityBean (
    val id :String,
    val cityid :String,
    @SerializedName("pics")
    val picUrl:String,
    val title:String,
    val content:String,
    @SerializedName("begindate")
    val beginDate :String,
    @SerializedName("enddate")
    val endDate :String,
    val address :String,
    val status :String,
    val sort :String,
    @SerializedName("addtime")
    val addTime :String,
    val updateDate :String,
    val upCount :String,
    @SerializedName("willnum")
    val willNum :String,
    val share :String,
    val claim :String,
    val userId :String,
    @SerializedName("isRecomend")
    val isRecommend :String,
    val type :String,
    val price :String,
    val city :String,
    val result :String,
    val promulgator :String,
    val isApply :String,
    val sponsor :String,
    val entryFee :String,//可以为0 免费
    val vipMember :String,
    val maxAge :String,
    val minAge :String,
    val videoUrl :String,
    val videoPic :String,
    val details :String,
    val surfacePlot :String
){
    //报名费
    fun feeFormat():String{
        // The check is an exact string match, so "0" becomes "免费" (free) while "0.00" or "30" are
        // returned unchanged.
        return if (entryFee == "0") "免费" else entryFee
    }
}
