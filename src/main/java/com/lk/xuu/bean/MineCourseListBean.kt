package com.lk.xuu.bean

/**
 * An online course in a category's course list.
 */
data class MineCourseListBean(
    val courseId: Int,
    val courseName: String,
    val coursePic: String
)
