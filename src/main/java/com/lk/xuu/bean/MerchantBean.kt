/*
 * Merchant record read by Gson, which maps the JSON keys academyId and academyName onto id and
 * name.
 */
package com.lk.xuu.bean

import com.google.gson.annotations.SerializedName

data class MerchantBean(
    @SerializedName(value = "academyId")
    val id: String,
    val logo: String,
    val banner: String,
    @SerializedName(value = "academyName")
    val name: String,
    val estimateScore: Double,
    val lat: String,
    val lng: String,
    val orderCon: String,
    val distance: String,
    val notice: String,
    val type: String,
    val courseType: String,
    val site: String
) {
    /**
     * type 为 "1" 时显示品牌
     */
    fun showBrand() = type == "1"

    /**
     * Parses distance as a float and rounds it to two decimals, so "3.456" gives "3.46";
     * non-numeric text throws NumberFormatException.
     */
    fun distanceFormat() = String.format("%.2f", distance.toFloat())
}
