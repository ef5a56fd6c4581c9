package com.lk.xuu.bean

/**
 * A course the user has bought; price is the amount as text, shown after "￥".
 */
data class CourseOrderBean(
    val courseName: String,
    val coursePic: String,
    val price: String
)
