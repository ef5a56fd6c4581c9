/*
 * doRelease takes no arguments, so every field of the new activity is read through the view's
 * String getters: title, description, city, time, address, sponsor, price, claim, picture and
 * type. releaseSuccess carries no data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView

interface ReleaseActivityContract {

    interface IReleaseActivityPresenter {

        fun doRelease()

    }

    interface IReleaseActivityView : IView {

        fun getReleaseTitle(): String

        fun getDesc(): String

        fun getCity(): String

        fun getTime(): String

        fun getAddress(): String

        fun getSponsor(): String

        fun getPrice(): String

        fun getClaim(): String

        fun getPic(): String

        fun getType(): String

        fun releaseSuccess()

    }

}
