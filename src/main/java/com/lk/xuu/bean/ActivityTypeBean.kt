package com.lk.xuu.bean

/**
 * A brand-activity category shown as a round picture; its id opens that category's videos.
 */
data class ActivityTypeBean(
    val id: String,
    val picurl: String
)
