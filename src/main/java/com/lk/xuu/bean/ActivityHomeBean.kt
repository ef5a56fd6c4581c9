package com.lk.xuu.bean

/**
 * The activity home page: the top banners, recommended activities, the banners between the two
 * lists and the activities nearby. Every list is non-null; an empty section is an empty list.
 */
data class ActivityHomeBean(
    val topAdList: List<BannerBean>,
    val recommendActivityList: List<ActivityBean>,
    val recommendAdList: List<BannerBean>,
    val nearbyActivityList: List<ActivityBean>
)
