/*
 * Carries one period record as a Parcelable; status drives a label and a start check, and
 * endTimeSpan turns endTime into an ended label or the time left.
 */
package com.lk.xuu.bean

import android.os.Parcelable

import com.blankj.utilcode.util.TimeUtils

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PeriodicalBean(
    val id: String,
    val contestId: Int,
    val topic: String,
    val videoUrl: String?,
    val periods: Int,
    val status: Int,
    val startTime: Long,
    val endTime: Long,
    val addTime: Long
) : Parcelable {
    fun statusFormat(): String = when (status) {
        0 -> "开始"
        1 -> "结束"
        2 -> "未开始"
        else -> ""
    }

    fun isStart(): Boolean = status == 0

    fun endTimeSpan(): String {
        val currentTimeMillis = System.currentTimeMillis()
        // Only a clock strictly past endTime counts as ended; at exactly endTime the span is still
        // computed.
        if (currentTimeMillis > endTime) {
            return "已结束"
        }
        return TimeUtils.getFitTimeSpan(endTime, currentTimeMillis, 3)
    }
}
