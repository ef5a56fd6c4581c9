package com.lk.xuu.bean

/**
 * The U-show video just published: its id, video and cover URLs.
 */
data class VideoUploadBean(
    val id: String,
    val videoUrl: String,
    val picUrl: String
)
