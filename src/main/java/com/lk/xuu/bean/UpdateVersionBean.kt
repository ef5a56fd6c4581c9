package com.lk.xuu.bean

/**
 * The newest app version; versionDownurl is where its APK is downloaded from.
 */
data class UpdateVersionBean(
    val versionCode: Int,
    val versionName: String,
    val versionInfo: String,
    val versionDownurl: String
)
