/*
 * Pairs a HomeVideoBean list view, which exposes the whole CompetitionBean plus period and city id
 * strings, with a presenter that has one parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean

interface CompetitionRankingContract {
    interface ICompetitionRankingView : IListDataView<HomeVideoBean> {
        fun getCompetition(): CompetitionBean
        fun getPeriodId(): String
        fun getCityId(): String
    }

    interface ICompetitionRankingPresenter {
        fun loadData()
    }
}
