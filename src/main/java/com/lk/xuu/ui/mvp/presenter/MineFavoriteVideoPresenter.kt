/*
 * Loads favourite videos page by page as HomeVideoBean items, reading the page number from the
 * view on each loadData call and passing a page-list observer into MineModel.
 */
package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.MineFavoriteVideoContract
import com.lk.xuu.ui.mvp.model.impl.MineModel

class MineFavoriteVideoPresenter : BasePresenter<MineFavoriteVideoContract.IMineFavoriteVideoView>(), MineFavoriteVideoContract.IMineFavoriteVideoPresenter {

    private val model = MineModel()

    override fun loadData() {
        mineFavoriteVideoObserver().also {
            // The observer is created first, used to subscribe the request inside also, and then
            // the same instance is handed to addDisposable.
            model.mineFavoriteVideo(view.getPage(), it)
        }.addDisposable()
    }

    private fun mineFavoriteVideoObserver(): RxPageListObserver<HomeVideoBean> {
        return object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) { }
        }
    }
}
