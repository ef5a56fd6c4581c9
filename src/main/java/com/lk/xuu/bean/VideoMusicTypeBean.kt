package com.lk.xuu.bean

/**
 * A category of background music for the video editor.
 */
data class VideoMusicTypeBean(
    val id: String,
    val typeName: String,
    val picUrl: String
)
