/*
 * Loads a city's video list, with the city taken from the view's getCity. Like takes the tapped
 * View, video id and position, and likeSuccess receives the View and position.
 */
package com.lk.xuu.ui.mvp.contract

import android.view.View
import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface UShowCityActivityContract {


    interface IUShowCityActivityPresenter {


        fun loadCityList()

        fun like(view: View, videoId: String, position: Int)
    }

    interface IUShowCityActivityView : IListDataView<HomeVideoBean> {

        fun getCity(): String

        fun likeSuccess(view: View, position: Int)

    }

}
