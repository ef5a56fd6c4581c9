/*
 * Runs one page of the competition search, reading the keyword and page number from the view on
 * each call and passing them to CompetitionModel with an observer registered through
 * addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.CompetitionBean
import com.lk.xuu.ui.mvp.contract.SearchCompetitionContract
import com.lk.xuu.ui.mvp.model.impl.CompetitionModel

/**
 * Presenter of the competition search results (SearchCompetitionFragment).
 */
class SearchCompetitionPresenter : BasePresenter<SearchCompetitionContract.ISearchCompetitionView>(), SearchCompetitionContract.ISearchCompetitionPresenter {

    private val competitionModel = CompetitionModel()

    /**
     * The competition list filtered by the view's keyword.
     */
    override fun searchCompetition() {
        val observer = object : RxPageListObserver<CompetitionBean>(this) {
            override fun onSuccess(data: List<CompetitionBean>) {}
        }
        // The keyword goes out as the view returns it; there is no trimming or empty check here.
        competitionModel.competitionList(view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }
}
