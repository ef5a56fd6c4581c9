/*
 * Competition search contract: searchCompetition takes no arguments, the search term is exposed by
 * getKeyword, and results are CompetitionBean list data.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CompetitionBean

interface SearchCompetitionContract {

    interface ISearchCompetitionPresenter {

        fun searchCompetition()

    }

    interface ISearchCompetitionView : IListDataView<CompetitionBean> {

        fun getKeyword(): String

    }

}
