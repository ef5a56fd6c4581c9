package com.lk.xuu.bean

/**
 * The videos of one brand-activity category.
 */
data class ActivityTypeVideoBean(
    val videoList: List<ActivityVideoBean>
)
