/*
 * Holds one photo record; Gson fills picUrl from the JSON key picurl and the other fields by their
 * own names.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

data class MinePhotoBean(
    val id: String,
    val userId: String,
    @SerializedName("picurl")
    val picUrl: String,
    val picType: String,
    val status: String,
    val addTime: String
)
