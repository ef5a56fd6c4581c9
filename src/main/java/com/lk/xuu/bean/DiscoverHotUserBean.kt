package com.lk.xuu.bean

/**
 * A popular user in the discover page's header strip. Every field has a default, so
 * DiscoverHotUserBean() is the strip's first, placeholder entry.
 */
data class DiscoverHotUserBean(
    val id: String = "",
    val avatar: String = "",
    val nickName: String = ""
)
