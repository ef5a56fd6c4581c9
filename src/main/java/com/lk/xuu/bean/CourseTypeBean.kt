/*
 * Immutable record of one course type, with every field stored as a string.
 */
package com.lk.xuu.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Generates the Parcelable code from the constructor properties, so instances can travel inside
 * Intents and Bundles.
 */
@Parcelize
data class CourseTypeBean(
    val id: String,
    val code: String,
    val name: String,
    val pinyin: String,
    val pic: String,
    val grade: String
) : Parcelable
