/*
 * Loads one page of a competition's video list for the ranking screen and registers the observer
 * with addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.CompetitionRankingContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

class CompetitionRankingPresenter : BasePresenter<CompetitionRankingContract.ICompetitionRankingView>(), CompetitionRankingContract.ICompetitionRankingPresenter {

    private val competitionModel = CompetitionModel()

    override fun loadData() {
        // 全部视频列表
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {

            }
        }
        // Competition id, period id, city id and page come straight from the view on each call,
        // and unlike the play screen's request the default-video argument is left empty.
        competitionModel.competitionVideoList(view.getCompetition().id, view.getPeriodId(), "1", view.getCityId(), "", "",
                view.getPage(), -1, observer)
        addDisposable(observer)
    }

}
