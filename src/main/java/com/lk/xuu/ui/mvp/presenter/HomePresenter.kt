/*
 * Loads the home banner list from HomeModel and passes it as is to the view's setupBanner; the
 * observer is added via addDisposable after the call is started.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.BannerBean
import com.lk.xuu.ui.mvp.contract.HomeContract
import com.lk.xuu.ui.mvp.model.impl.HomeModel

class HomePresenter : BasePresenter<HomeContract.IHomeView>(), HomeContract.IHomePresenter {

    private val homeModel = HomeModel()

    override fun loadBanner() {
        val observer = object : RxObserver<List<BannerBean>>(this) {
            override fun onSuccess(data: List<BannerBean>) {
                view.setupBanner(data)
            }
        }
        homeModel.loadBanner(observer)
        addDisposable(observer)
    }
}
