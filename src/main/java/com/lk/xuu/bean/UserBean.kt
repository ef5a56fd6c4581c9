package com.lk.xuu.bean

import android.os.Parcelable
import android.support.annotation.DrawableRes
import com.lk.xuu.R
import kotlinx.android.parcel.Parcelize

/**
 * A user account and profile, as returned by login and registration and kept by UserManager as the
 * current user. nickName and signature arrive URL-encoded.
 */
@Parcelize
data class UserBean(
    val id: String,
    var phone: String?,
    val nickName: String,
    val avatar: String,
    val background: String?,
    val signature: String?,
    val synopsis: String?,
    val gender: String,             // "0" = female, anything else male
    val fans: Int,
    val followCount: Int,
    val popularity: Int,
    val coin: Int,
    val grade: String?,             // user level, "1" upwards
    val result: String?,            // "1" = real name approved
    val qq: String?,                // bound third-party accounts, empty when not bound
    val wechat: String?,
    val weibo: String?,
    var publishingAgreement: Int,   // 1 = agreed to the publishing agreement
    var videoAgreement: Int,        // 1 = agreed to the video agreement
    var todyCheckin: String?        // "1" = checked in today
) : Parcelable {

    val isAgreePusblishAgreement: Boolean get() = publishingAgreement == 1

    val isAgreeVideoAgreement: Boolean get() = videoAgreement == 1

    fun isSign(): Boolean = todyCheckin == "1"

    /**
     * Level badge: grades below 1 or not numeric show level 1, grades above 5 show level 5.
     */
    @DrawableRes
    fun gradeImageRes(): Int {
        val level = (grade?.toIntOrNull() ?: 1).coerceIn(1, GRADE_IMAGES.size)
        return GRADE_IMAGES[level - 1]
    }

    /** Real-name badge. */
    @DrawableRes
    fun resultFormat(): Int = if (result == "1") R.drawable.ic_user_approved else R.drawable.ic_user_not_approved

    private companion object {
        val GRADE_IMAGES = intArrayOf(R.drawable.ic_user_grade_1, R.drawable.ic_user_grade_2, R.drawable.ic_user_grade_3,
                R.drawable.ic_user_grade_4, R.drawable.ic_user_grade_5)
    }
}
