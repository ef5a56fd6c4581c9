/*
 * Drives a competition play screen: each method builds an observer bound to this presenter, starts
 * a request through the shared CompetitionModel and registers the observer with addDisposable.
 * Parameters such as competition id, period id and page are read from the view when the call is
 * made, and detail, period and pick results go back to matching view setters. The calls do not
 * depend on each other, so the view may issue them in any order.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.bean.PeriodicalBean
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.CompetitionPlayContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

class CompetitionPlayPresenter : BasePresenter<CompetitionPlayContract.ICompetitionPlayView>(), CompetitionPlayContract.ICompetitionPlayPresenter {

    private val competitionModel = CompetitionModel()

    override fun loadData() {
        // 全部视频列表
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {

            }
        }
        // The city argument is the current city's number only when view.isLoadCity() is true,
        // otherwise an empty string.
        competitionModel.competitionVideoList(view.getCompetitionId(), view.getPeriodsId(), "1", if (view.isLoadCity()) LocationManager.getCurrentCity().cityNo else "", "", view.getDefaultVideo(),
                view.getPage(), -1, observer)
        addDisposable(observer)
    }

    override fun competitionPick(videoId: String, pickNum: Int) {
        val observer = object : RxObserver<String>(this) {
            override fun onSuccess(data: String) {
                // The returned string is ignored; only the success signal reaches the view.
                view.pickSuccess()
            }
        }
        competitionModel.competitionPick(videoId, pickNum, observer)
        addDisposable(observer)
    }

    override fun competitionDetail(contestId: String) {
        val observer = object : RxObserver<CompetitionBean>(this) {
            override fun onSuccess(data: CompetitionBean) {
                view.setupCompetitionDetail(data)
            }
        }
        competitionModel.competitionDetail(contestId, observer)
        addDisposable(observer)
    }

    override fun periodsInfo(periodsId: String) {
        val observer = object : RxObserver<PeriodicalBean>(this) {
            override fun onSuccess(data: PeriodicalBean) {
                view.setupPeriodsInfo(data)
            }
        }
        competitionModel.periodsInfo(periodsId, observer)
        addDisposable(observer)
    }

}
