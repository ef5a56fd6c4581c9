/*
 * Declares an argument-free video loader. The user is exposed by the view's getUserId, and results
 * are HomeVideoBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface MineVideoContract {

    interface IMineVideoPresenter {

        fun loadData()

    }

    interface IMineVideoView : IListDataView<HomeVideoBean> {

        fun getUserId(): String

    }

}
