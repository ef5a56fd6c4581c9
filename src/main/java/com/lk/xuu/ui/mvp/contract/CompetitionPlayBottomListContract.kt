/*
 * Pairs a HomeVideoBean list view, which exposes keyword, city, periods, default video and
 * competition strings, with a presenter whose loadData takes no arguments.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.HomeVideoBean

interface CompetitionPlayBottomListContract {
    interface ICompetitionPlayBottomListView : IListDataView<HomeVideoBean> {
        fun getKeyword(): String
        fun getCityId(): String
        fun getPeriodsId(): String
        fun getDefaultVideo(): String
        fun getCompetition(): String
    }

    interface ICompetitionPlayBottomListPresenter {
        fun loadData()
    }
}
