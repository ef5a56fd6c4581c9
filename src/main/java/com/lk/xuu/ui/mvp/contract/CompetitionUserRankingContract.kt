/*
 * A CompetitionUserRankBean list view with getters for rank type, period and competition, paired
 * with a presenter that loads the ranking, fetches a shared video as a HomeVideoBean and toggles
 * attention on users.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.CompetitionUserRankBean
import com.lk.xuu.bean.HomeVideoBean

interface CompetitionUserRankingContract {
    interface ICompetitionUserRankingView : IListDataView<CompetitionUserRankBean> {
        fun getRankType(): String
        fun getPeriodId(): String
        fun getCompetition(): CompetitionBean
        fun attentionSuccess(position: Int)
        fun cancelAttentionSuccess(position: Int)
        fun setupShareVideoDetail(homeVideoBean: HomeVideoBean)
    }

    interface ICompetitionUserRankingPresenter {
        fun getShareVideoDetail(videoId: String)
        fun loadRanking()

        /**
         * The Int position passed here and to cancelAttention has the same type as the position
         * parameter of the view's attentionSuccess and cancelAttentionSuccess.
         */
        fun attention(position: Int, userId: String)

        fun cancelAttention(position: Int, userId: String)
    }
}
