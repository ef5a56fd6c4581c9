/*
 * Pairs a HomeVideoBean with a UserStatus holding the isup, isdown and isattention strings.
 */
package com.lk.xuu.bean

data class HomeVideoDetailBean(
    val bblVideo: HomeVideoBean,
    val userStatus: UserStatus
) {
    data class UserStatus(
        val isup: String,
        val isdown: String,
        val isattention: String
    )
}
