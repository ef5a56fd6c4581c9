/*
 * Holds four lists of ActivityVideoBean, named city, hot, latest and sort.
 */
package com.lk.xuu.bean

data class ActivityVideoHomeBean(
        val city: List<ActivityVideoBean>,
        val hot: List<ActivityVideoBean>,
        val latest: List<ActivityVideoBean>,
        val sort: List<ActivityVideoBean>
)
