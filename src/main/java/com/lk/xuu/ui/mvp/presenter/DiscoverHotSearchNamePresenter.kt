/*
 * Fetches the hot search name list through a DiscoverListModel and hands it to the view's
 * setupHotSearchName, with the observer registered through addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverHotSearchNameBean
import com.lk.xuu.ui.mvp.DiscoverHotSearchContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverListModel

class DiscoverHotSearchNamePresenter : BasePresenter<DiscoverHotSearchContract.IDiscoverHotSearchView>(), DiscoverHotSearchContract.IDiscoverHotSearchPresenter {

    private val discoverModel = DiscoverListModel()

    override fun hotSearchName() {
        val observer = object : RxObserver<List<DiscoverHotSearchNameBean>>(this) {
            override fun onSuccess(data: List<DiscoverHotSearchNameBean>) {
                view.setupHotSearchName(data)
            }
        }
        // The request takes no arguments, so every call asks for the same list.
        discoverModel.hotSearchName(observer)
        addDisposable(observer)
    }

}
