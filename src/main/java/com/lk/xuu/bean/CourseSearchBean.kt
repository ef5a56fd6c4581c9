package com.lk.xuu.bean

/**
 * A course found by the course search; academyId is the merchant whose page it opens.
 */
data class CourseSearchBean(
    val courseName: String,
    val coursePic: String,
    val academyId: String?
)
