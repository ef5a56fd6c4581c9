package com.lk.xuu.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A category of online courses; each category's list page gets it in its arguments.
 */
@Parcelize
data class MineCourseTypeBean(
    val id: Int,
    val name: String
) : Parcelable
