package com.lk.xuu.bean

/**
 * An online course: its videos in play order, the course itself and whether the user liked it.
 */
data class MineCourseDetail(
    val videos: List<Videos>,
    val course: Course,
    val userStatus: UserStatus
) {
    data class Videos(
        val videoItem: VideoItem
    )

    data class VideoItem(
        val id: Int,
        val name: String,
        val pic: String,          // cover
        val url: String
    )

    data class Course(
        val description: String,
        val picurl: String,
        val videocount: Int,      // play count
        val commentCount: Int
    )

    data class UserStatus(
        val isUp: Boolean         // the user has liked the course
    )
}
