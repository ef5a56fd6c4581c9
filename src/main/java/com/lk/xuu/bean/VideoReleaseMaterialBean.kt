package com.lk.xuu.bean

/**
 * A decoration for the video editor: a sticker, whose content is the picture's URL, or a text
 * style, whose content is the picture shown in the list and fontColor the text colour ("#RRGGBB").
 */
data class VideoReleaseMaterialBean(
    val content: String,
    val fontColor: String
)
