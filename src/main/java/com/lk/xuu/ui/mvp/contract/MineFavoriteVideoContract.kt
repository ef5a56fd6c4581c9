/*
 * Declares an argument-free favorite-video loader; the view is only an IListDataView of
 * HomeVideoBean.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface MineFavoriteVideoContract {

    interface IMineFavoriteVideoPresenter {

        fun loadData()

    }

    interface IMineFavoriteVideoView : IListDataView<HomeVideoBean> {

    }

}
