/*
 * Carries one comment, with its author details, time and flags kept as raw strings.
 */
package com.lk.xuu.bean

data class VideoCommentBean(
        val comId: String,
        val objId: String,
        val userId: String,
        val content: String,
        val addTime: Long,
        val userName: String,
        val userAvatar: String,
        val score: String,
        val grade:String,
        val isUp: String,
        val type:String
){
    /**
     * Only "1" gives true; any other string, empty included, gives false.
     */
    fun isUpChecked():Boolean {
        return isUp == "1"
    }
}
