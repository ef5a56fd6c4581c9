package com.lk.xuu.bean

/**
 * The detail of one program (brand activity).
 */
data class ProgramDetailBean(
    val brandActivity: ProgramFullInfo
) {
    /**
     * What the program description dialog shows of a program; ProgramFullInfo is the record that
     * carries it.
     */
    interface ProgramInfo {
        val content: String
    }
}
