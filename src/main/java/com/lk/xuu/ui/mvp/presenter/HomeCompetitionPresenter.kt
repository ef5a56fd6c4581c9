/*
 * Requests one page of competitions, reading the page number from the view. The onSuccess override
 * is empty, so the presenter adds no handling of its own to the list.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.ui.mvp.contract.HomeCompetitionContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

class HomeCompetitionPresenter : BasePresenter<HomeCompetitionContract.IHomeCompetitionView>(),
        HomeCompetitionContract.IHomeCompetitionPresenter {

    private val competitionModel = CompetitionModel()

    override fun loadData() {
        val observer = object : RxPageListObserver<CompetitionBean>(this) {
            override fun onSuccess(data: List<CompetitionBean>) {}
        }
        // The first argument is always the empty string here, so only the page varies between
        // calls.
        competitionModel.competitionList("", view.getPage(), observer)
        addDisposable(observer)
    }

}
