package com.lk.xuu.bean

/**
 * A hit of the global search; type is what it is (1 video, 2 user, 3 post), id that record's id,
 * title and pic its text and picture, userId its owner.
 */
data class GlobalSearchBean(
    val type: String,
    val id: String,
    val title: String,
    val pic: String,
    val userId: String
)
