/*
 * Parcelable record of a selected competition video; Parcelize generates the code that passes it
 * between Android components.
 */
package com.lk.xuu.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompetitionVideoSelectedInfo(
    var path: String,
    var duration: Int,
    var originalPath: String
) : Parcelable
