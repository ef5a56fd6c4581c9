/*
 * Fetches the hot users from DiscoverListModel and hands the list unchanged to the view's
 * setupHotUser on success; the observer is registered with addDisposable after the request starts.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.DiscoverHotUserBean
import com.lk.xuu.ui.mvp.contract.DiscoverContract
import com.lk.xuu.ui.mvp.model.impl.DiscoverListModel

class DiscoverPresenter : BasePresenter<DiscoverContract.IDiscoverView>(),
        DiscoverContract.IDiscoverPresenter {

    private val discoverListModel = DiscoverListModel()

    override fun hotUser() {
        val observer = object : RxObserver<List<DiscoverHotUserBean>>(this) {
            override fun onSuccess(data: List<DiscoverHotUserBean>) {
                view.setupHotUser(data)
            }
        }
        discoverListModel.hotUser(observer)
        addDisposable(observer)
    }

}
