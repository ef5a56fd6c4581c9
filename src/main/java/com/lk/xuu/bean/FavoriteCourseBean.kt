/*
 * Holds one favorited course with its teacher and video details, all kept as strings.
 */
package com.lk.xuu.bean

data class FavoriteCourseBean(
    val courseId: String,
    val teacherId: String,
    val coursePic: String,
    val courseName: String,
    val courseViewCount: String,
    val teacherName: String,
    val teacherAvatar: String,
    val videoUrl: String,
    val videoId: String,
    val description: String,
)
