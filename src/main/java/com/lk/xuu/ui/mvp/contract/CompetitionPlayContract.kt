/*
 * A HomeVideoBean list view with competition, periods and default video getters, an isLoadCity
 * flag, pick success and failure callbacks, and setup methods for a CompetitionBean and a
 * PeriodicalBean. Its presenter loads the list, picks a video with an Int pickNum, and fetches
 * competition and periods details by id string.
 */
package com.lk.xuu.ui.mvp.contract

import com.lk.baselib.ui.mvp.view.IListDataView
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean

interface CompetitionPlayContract {
    interface ICompetitionPlayView : IListDataView<HomeVideoBean> {
        fun getCompetitionId(): String
        fun getPeriodsId(): String
        fun getDefaultVideo(): String
        fun isLoadCity(): Boolean
        fun pickSuccess()
        fun pickFail()
        fun setupCompetitionDetail(competitionBean: CompetitionBean)
        fun setupPeriodsInfo(periodicalBean: PeriodicalBean)
    }

    interface ICompetitionPlayPresenter {
        fun loadData()
        fun competitionPick(videoId: String, pickNum: Int)
        fun competitionDetail(contestId: String)
        fun periodsInfo(periodsId: String)
    }
}
