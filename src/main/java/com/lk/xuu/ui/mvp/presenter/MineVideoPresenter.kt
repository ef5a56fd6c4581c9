package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.callback.RxPageListObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.HomeVideoBean
import com.lk.xuu.ui.mvp.contract.MineVideoContract
import com.lk.xuu.ui.mvp.model.impl.UShowModel

/**
 * Presenter of a user's works (MineVideoFragment).
 */
class MineVideoPresenter : BasePresenter<MineVideoContract.IMineVideoView>(), MineVideoContract.IMineVideoPresenter {

    private val uShowModel = UShowModel()

    /**
     * Submitted works ("s") of the user the view shows, one page per call.
     */
    override fun loadData() {
        val observer = object : RxPageListObserver<HomeVideoBean>(this) {
            override fun onSuccess(data: List<HomeVideoBean>) {}
        }
        uShowModel.uShowListByUser(view.getUserId(), "s", view.getPage(), observer)
        addDisposable(observer)
    }
}
