/*
 * Loads one page of home videos for the type and page the view reports. onSuccess is left empty,
 * so the presenter adds no handling of its own and only registers the observer with addDisposable.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.HomeVideoContract
import com.lk.xuu.ui.mvp.model.impl.HomeVideoModel

class HomeVideoPresenter : BasePresenter<HomeVideoContract.IHomeVideoView>(),
        HomeVideoContract.IHomeVideoPresenter {

    private val mHomeVideoModel = HomeVideoModel()

    override fun loadData() {
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {}
        }
        mHomeVideoModel.loadData(view.getType(), view.getPage(), observer)
        addDisposable(observer)
    }
}
