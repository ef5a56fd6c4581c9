package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.CompetitionPlayBottomListContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

/**
 * Presenter of the competition player's bottom video strip (CompetitionPlayBottomListFragment).
 */
class CompetitionPlayBottomListPresenter : BasePresenter<CompetitionPlayBottomListContract.ICompetitionPlayBottomListView>(), CompetitionPlayBottomListContract.ICompetitionPlayBottomListPresenter {

    private val competitionModel = CompetitionModel()

    /**
     * The strip never pages, so the whole list is asked for (page size -1), as on the play screen;
     * the view's default video comes first.
     */
    override fun loadData() {
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {}
        }
        competitionModel.competitionVideoList(view.getCompetition(), view.getPeriodsId(), "1", view.getCityId(), view.getKeyword(),
                view.getDefaultVideo(), view.getPage(), -1, observer)
        addDisposable(observer)
    }
}
