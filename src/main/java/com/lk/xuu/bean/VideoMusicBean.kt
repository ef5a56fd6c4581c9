/*
 * Describes a music track; showChooseBtn and isPlay are int flags that default to 0 and can be
 * changed in place.
 */
package com.lk.xuu.bean

data class VideoMusicBean (
    val id:String,
    val typeId: String,
    val time: Int,
    val musicPic: String,
    val musicName: String,
    val p3Url:String,
    val author:String,
    var showChooseBtn: Int = 0,
    var isPlay : Int = 0
)
