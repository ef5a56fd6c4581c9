package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.SearchUShowContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of the UShow video search results (SearchUShowFragment).
 */
class SearchUShowPresenter : BasePresenter<SearchUShowContract.ISearchUShowView>(), SearchUShowContract.ISearchUShowPresenter {

    private val uShowModel = UShowModel()

    /**
     * Recommended ("1") UShow videos without competition entries ("0") matching the keyword: the
     * same list the feed opened from a result shows (isRecommend true, showContest false).
     */
    override fun searchUShow() {
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {}
        }
        uShowModel.uShowListV2("1", "0", view.getKeyword(), view.getPage(), observer)
        addDisposable(observer)
    }
}
