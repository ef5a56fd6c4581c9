package com.lk.xuu.ui.mvp.presenter

import com.lk.baselib.net.RxSchedulers
import com.lk.baselib.net.callback.RxObserver
import com.lk.baselib.ui.mvp.presenter.BasePresenter
import com.lk.xuu.bean.GifBean
import com.lk.xuu.manager.UserManager
import com.lk.xuu.rest.RestClient
import com.lk.xuu.ui.mvp.contract.MineWalletContract

/**
 * Presenter of MineWalletActivity: the gifts the current user has received.
 */
class MineWalletPresenter : BasePresenter<MineWalletContract.IMineWalletView>(), MineWalletContract.IMineWalletPresenter {

    /**
     * No model offers the gift list, so the API is called directly and io_main is applied here.
     */
    override fun loadGif() {
        val observer = object : RxObserver<List<GifBean>>(this) {
            override fun onSuccess(data: List<GifBean>) {
                view.setupGif(data)
            }
        }
        RestClient.getInstance().Api()
                .giftList(UserManager.getInstance().currentUser.id)
                .compose(RxSchedulers.io_main())
                .subscribe(observer)
        addDisposable(observer)
    }
}
