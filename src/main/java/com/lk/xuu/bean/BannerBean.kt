/*
 * Holds one banner record with every field as a String; the derived flags compare type against
 * fixed codes so callers can branch on banner kind.
 */
package com.lk.xuu.bean

data class BannerBean(
        val id: String,
        val cityId: String,
        val title: String,
        val content: String,
        val picUrl: String,
        val forwardTo: String,
        val type: String,
        val sort: String,
        val status: String,
        val addTime: String,
        val adType: String,
        val objId: String,
        val videoId: String,
        val videoPic: String
) {


    //0课程、2外链、23节目、24比赛
    val isCourse get() = type == "0"

    /**
     * Matches only the exact string "2", so a padded value such as " 2" reads as false.
     */
    val isH5 get() = type == "2"

    //节目
    val isProgram get() = type == "23"

    //比赛
    val isCompetition get() = type == "24"


}
