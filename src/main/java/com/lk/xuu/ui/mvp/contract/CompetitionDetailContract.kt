/*
 * A detail view that exposes a competition string and the current CompetitionBean and has
 * callbacks for attention and its cancellation, paired with a presenter that has three
 * parameterless actions.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IView
import com.lk.xuu.bean.CompetitionBean

interface CompetitionDetailContract {
    interface ICompetitionDetailView : IView {
        fun getCompetition(): String
        fun setupDetail(competitionBean: CompetitionBean)
        fun attentionSuccess()
        fun cancelAttentionSuccess()
        fun getCompetitionDetail(): CompetitionBean
    }

    interface ICompetitionDetailPresenter {
        fun loadDetail()
        fun attention()
        fun cancelAttention()
    }
}
