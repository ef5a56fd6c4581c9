/*
 * Holds one hot search entry, keeping its count and recommend flag as strings.
 */
package com.lk.xuu.bean

data class CourseHotBean(
    val id: String,
    val searchName: String,
    val hotNum: String,
    val isRecommend: String,
    val createDate: Long,
    val updateDate: Long,
    val type: String
)
