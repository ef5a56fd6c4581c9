/*
 * Pairs an ActivityVideoBean list view, which exposes city and type strings, with a presenter
 * whose only method is loadRanking.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.ActivityVideoBean

interface ActivityVideoListContract {
    interface IActivityVideoListView : IListDataView<ActivityVideoBean> {
        fun getCity(): String
        fun getType(): String
    }

    interface IActivityVideoListPresenter {
        fun loadRanking()
    }
}
