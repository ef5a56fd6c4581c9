/*
 * Holds one competition record as a Parcelable data class, with helpers that turn its raw counts,
 * epoch-millisecond times and flag codes into display strings and booleans. Every helper reads
 * only constructor values, except endTimeSpan, which also reads the current clock.
 */
package com.lk.xuu.bean

import android.annotation.SuppressLint
import com.blankj.utilcode.util.TimeUtils
import com.lk.baselib.util.Utils
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import java.text.SimpleDateFormat

/**
 * Parcelize builds the parcel code from the primary constructor properties, so adding or
 * reordering them changes what gets written.
 */
@Parcelize
data class CompetitionBean(
    val id: String,
    val userId: String?,
    val position: String?,
    val contestTag: String?,
    val contestName: String?,
    val desc: String?,
    val banner: String?,
    val rule: String?,
    val pickCon: Int,
    val sharePickCon: Int,
    val dayShareCon: Int,
    val allow: Int,
    val shareCon: Int,
    val notice: String?,
    val cooperation: String?,
    val award: String?,
    val status: Int,//	竞赛状态	状态[0=正在进行/1=结束]
    val sort: Int,
    val startTime: Long,
    val endTime: Long,
    val addTime: Long,
    val joinCon: Int,
    val productionCon: Int,
    val playerCon: Int,
    val userShareCon: Int,
    val userPickCon: Int,
    val userSurplusPickCon: Int,
    val periodicalList: List<PeriodicalBean>?,
    val videoList: List<HomeVideoBean>?,
    val positionName: String?,
    val positionAvatar: String?,
    val positionDesc: String?,
    val isAttention: String?,
    val periodsId: String?,
) : Parcelable {
    fun pickNumFormat(): String = Utils.getFriendlyNum(pickCon.toString())

    @SuppressLint("SimpleDateFormat")
    fun endTimeFormat(): String {
        // The pattern gives month and day only, for example "03月15", in the device time zone.
        return TimeUtils.millis2String(endTime, SimpleDateFormat("MM月dd"))
    }

    fun endTimeSpan(): String {
        val now = System.currentTimeMillis()
        // Decided by the clock, not by status, so it can disagree with isEnd.
        return if (now > endTime) {
            "已结束"
        } else {
            TimeUtils.getFitTimeSpan(endTime, now, 3)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun startTimeFormat(): String {
        return TimeUtils.millis2String(startTime, SimpleDateFormat("yyyy年MM月dd"))
    }

    fun joinConFormat(): String {
        return Utils.getFriendlyNum(joinCon.toString())
    }

    fun isEnd(): Boolean {
        // Only status 1 counts as ended; any other value reads as ongoing.
        return status == 1
    }

    fun isAttentionSponsor(): Boolean {
        // Only the exact string "1" is true; null or any other text is false.
        return isAttention != null && isAttention == "1"
    }

    fun isAllow(): Boolean {
        return allow == 1
    }
}
