package com.lk.xuu.event

/**
 * UShow分享视频成功后，发送的分享事件
 */
data class UShowShareSuccessEvent(val videoId: String)
