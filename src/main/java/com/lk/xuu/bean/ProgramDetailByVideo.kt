package com.lk.xuu.bean

/**
 * For one program video: the videos related to it and the program it belongs to.
 */
data class ProgramDetailByVideo(
    val correlation: List<ProgramVideoBean>,
    val brandActivity: ProgramFullInfo
)
