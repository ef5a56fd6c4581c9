/*
 * Declares an argument-free favorite-course loader; the view adds nothing beyond IListDataView
 * typed to FavoriteCourseBean.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.FavoriteCourseBean

interface MineFavoriteCourseContract {

    interface IMineFavoriteCoursePresenter {

        fun loadData()

    }

    interface IMineFavoriteCourseView : IListDataView<FavoriteCourseBean> {

    }

}
