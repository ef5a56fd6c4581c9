package com.lk.xuu.event

/**
 * 投票人数更新事件
 */
data class PickNumChangeEvent(
        val competitionId: String, //大赛Id
        val videoId: String,       //视频Id
        val changeNum: Int          //投票数目
)
