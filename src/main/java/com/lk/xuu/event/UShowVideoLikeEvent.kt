package com.lk.xuu.event

/**
 * UShow视频点赞更新事件
 */
data class UShowVideoLikeEvent(val videoId: String)
