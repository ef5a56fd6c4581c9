/*
 * Carries one user's entry in a competition ranking. Its format helpers turn nullable counts into
 * display text, and give "0" when a value is absent.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName
import com.lk.baselib.util.Utils

data class CompetitionUserRankBean(
    val id: String,
    val avatar: String,
    val nickName: String,
    val signature: String?,
    val grade: String?,
    val sar: Int?,
    val fans: Int?,
    @SerializedName("followcount") val followCount: Int?,
    var isFollow: Int?,
    val popularity: Int?,
    val dayPickCon: String?,
    val objId: String?,
    val ranks: String
) {
    /**
     * Only a value of exactly 1 counts as followed; null or any other value does not.
     */
    fun followed():Boolean{
        return isFollow != null && isFollow == 1
    }

    fun dayPickFormat(): String {
        return if (dayPickCon == null) "0" else Utils.getFriendlyNum(dayPickCon)
    }

    /**
     * Popularity is converted to a string before formatting.
     */
    fun popularityFormat(): String {
        return if (popularity == null) "0" else Utils.getFriendlyNum(popularity.toString())
    }
}
