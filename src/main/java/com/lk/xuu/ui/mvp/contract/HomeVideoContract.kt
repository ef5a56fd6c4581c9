/*
 * Pairs a HomeVideoBean list view, which exposes a type string, with a presenter that has a
 * parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface HomeVideoContract {
    interface IHomeVideoView : IListDataView<HomeVideoBean> {
        fun getType(): String
    }

    interface IHomeVideoPresenter {
        fun loadData()
    }
}
