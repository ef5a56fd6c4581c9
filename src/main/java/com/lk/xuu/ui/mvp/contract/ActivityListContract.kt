/*
 * Pairs an ActivityBean list view, which exposes a type string and the isRecommend and isVip
 * flags, with a presenter that has one parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.ActivityBean

interface ActivityListContract {
    interface IActivityListView : IListDataView<ActivityBean> {
        fun getType(): String
        val isRecommend: Boolean
        val isVip: Boolean
    }

    interface IActivityListPresenter {
        fun loadData()
    }
}
