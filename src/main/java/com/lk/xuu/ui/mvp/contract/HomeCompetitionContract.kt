/*
 * Pairs a CompetitionBean list view that adds nothing to IListDataView with a presenter that has
 * one parameterless loadData.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CompetitionBean

interface HomeCompetitionContract {
    interface IHomeCompetitionView : IListDataView<CompetitionBean>
    interface IHomeCompetitionPresenter {
        fun loadData()
    }
}
