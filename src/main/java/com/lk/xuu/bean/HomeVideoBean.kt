package com.lk.xuu.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lk.baselib.util.Utils
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A user video ("bblVideo"): a plain U-show video when periodsId is "-1", otherwise an entry of the
 * competition contestId. Counters are kept as strings and written back after a like, comment or share.
 */
@Parcelize
data class HomeVideoBean(
    val id: String,
    val userId: String,
    val userName: String?,
    val userAvatar: String,
    // browse records (MineBrowseVideo) send the cover as "picurl"
    @SerializedName(value = "picUrl", alternate = ["picurl"])
    val picUrl: String,
    val videoUrl: String,
    val title: String,
    val desc: String,               // URL-encoded
    val periodsId: String,          // "-1" = U-show video
    val contestId: Int?,            // > 0 = competition entry
    val contestName: String?,
    val ranking: String,
    var pickCon: Int,
    var upCount: String,
    var up: String?,                // "1" = liked by the current user
    var commentCount: String,
    var shareCount: String,
    val viewCount: String,
    var attention: String?          // "1" = the current user follows the author
) : Parcelable {

    /** Random cover height chosen once by the staggered lists; local only. */
    @IgnoredOnParcel
    @Transient
    var itemImageHeight: Int = 0

    val isLiked: Boolean get() = up == "1"

    val isAttentionUser: Boolean get() = attention == "1"

    /** The cover under the name MineBrowseVideo users read. */
    val picurl: String get() = picUrl

    fun pickConFormat(): String = Utils.getFriendlyNum(pickCon.toString())

    fun commentConFormat(): String = Utils.getFriendlyNum(commentCount)

    fun upConFormat(): String = Utils.getFriendlyNum(upCount)
}
